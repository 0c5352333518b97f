package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): the reward of a video played
 * to its end.
 */
public class MMAdReward {
}
