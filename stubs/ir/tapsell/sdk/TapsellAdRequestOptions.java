// Stand-in for the Tapsell ad SDK's request options (ir.tapsell.sdk.TapsellAdRequestOptions); holds nothing.
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
}
