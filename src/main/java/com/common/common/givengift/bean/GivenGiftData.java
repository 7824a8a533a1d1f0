/*
 * Holds the list of gift orders from the data part of a gift query.
 */
package com.common.common.givengift.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 赠送礼包查询结果的 data 部分
 */
@Keep
public class GivenGiftData {
    private List<GivenGift> giftList;

    public List<GivenGift> getGiftList() {
        return giftList;
    }
}
