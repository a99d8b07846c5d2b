/*
 * Shared base for the payment aggregators: the premium flag and premium type are stored in the
 * Cache under fixed keys, so all instances read the same values, while the lifecycle hooks do
 * nothing unless a subclass overrides them.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.content.Intent;

import ir.acharkit.android.util.Cache;

public abstract class BaseAggregator implements Aggregator {

    public boolean isPremium() {
        // Returns false until setPremium has stored a value.
        return Cache.get("PREMIUM", false);
    }

    public void setPremium(boolean isPremium) {
        Cache.put("PREMIUM", isPremium);
    }

    public String getPremiumType(){
        return Cache.get("PREMIUM_TYPE", "");
    }

    public void setPremiumType(String type) {
        Cache.put("PREMIUM_TYPE", type);
    }



    /*========================================================================
     * Life Cycle Activity AggregatorType
     * ======================================================================*/

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }


}
