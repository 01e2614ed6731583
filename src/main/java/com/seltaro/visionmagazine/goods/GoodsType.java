package com.seltaro.visionmagazine.goods;

/**
 * Declaration order fixes each constant's ordinal(), so reorder only if no ordinal is stored.
 */
public enum GoodsType {
    New,    //新品
    Hot,    //热门
    Price,  //特价
    Catalog //类别
}
