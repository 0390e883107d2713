/*
 * Maps a leaderboard position to its medal image resource: ranks 1, 2 and 3 get their own mipmap
 * drawable.
 */
package com.valnorix.cplusschool.Pedometer.pojo;

import edu.cn.sdcetCSchool.R;

public class RankIconResolver {
    public static int iconForRank(int rank) {
        switch (rank) {
            case 1:
                return R.mipmap.pedo_rank_one;
            case 2:
                return R.mipmap.pedo_rank_two;
            case 3:
                return R.mipmap.pedo_rank_three;
            // Every other rank, including zero and negatives, falls through to 0, which is never a
            // valid Android resource id, so callers must check for it before setting an image.
            default:
                return 0;
        }
    }
}
