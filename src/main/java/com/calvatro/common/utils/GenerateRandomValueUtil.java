/*
 * Scales an expiry by a random factor so expiries spread out within 30% of the input, above or
 * below.
 */
package com.calvatro.common.utils;

import java.util.concurrent.ThreadLocalRandom;

public class GenerateRandomValueUtil {


    public static final float RANDOM_FACTOR = 0.3f;

    /**
     * With 1000 ms and a random value of 0.5, the add branch gives 1.15, so 1150 ms; the other
     * branch gives 0.85, so 850 ms. The factor lies in (1.0, 1.3] or [0.7, 1.0). A null input
     * throws on unboxing.
     */
    public static Long incOrDecRandomValue(Long expiredMilliseconds) {
        float randomValue = ThreadLocalRandom.current().nextFloat();
        boolean isAdd = ThreadLocalRandom.current().nextBoolean();
        float randomV = 1;
        if(isAdd){
            randomV = 1f+RANDOM_FACTOR - randomValue*RANDOM_FACTOR;
        }else{
            randomV = 1f- RANDOM_FACTOR + randomValue*RANDOM_FACTOR;
        }
        long res = (long) (expiredMilliseconds*randomV);
        return res;
    }

}
