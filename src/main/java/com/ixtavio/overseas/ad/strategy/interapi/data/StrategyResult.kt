package com.ixtavio.overseas.ad.strategy.interapi.data

/**
 * The outcome of one strategy request for its report: the result code and the strategy ids.
 */
class StrategyResult(val errCode: Int, val stgListString: String?)
