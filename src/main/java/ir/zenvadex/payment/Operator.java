package ir.zenvadex.payment;

import ir.zenvadex.payment.domain.PaymentVariable.OperatorEnum;

/**
 * A mobile operator as the app names it; MCI pays through any of its three gateways.
 */
public enum Operator {
    mci, irancell;

    public boolean hasGateway(OperatorEnum gateway) {
        if (this == irancell) {
            return gateway == OperatorEnum.irancell;
        }
        return gateway == OperatorEnum.hamavval || gateway == OperatorEnum.mobinvan || gateway == OperatorEnum.hamvas;
    }
}
