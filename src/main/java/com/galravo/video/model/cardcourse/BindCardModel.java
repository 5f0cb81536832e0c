/*
 * Carries the cards from a bind result, each given as a count and a denomination.
 */
package com.galravo.video.model.cardcourse;

import java.io.Serializable;
import java.util.List;

public class BindCardModel implements Serializable{

    public List<Coupon> cards;

    public static class Coupon implements Serializable{
        public int cardCount;
        public int cardDenomination;
    }

}
