/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem, which the registry does not serve.
 */
package com.google.android.gms.ads.reward;

/**
 * The SDK's RewardItem has getType and getAmount; this one has no methods.
 */
public interface RewardItem {
}
