// Stand-in for the mobile ads service's reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
