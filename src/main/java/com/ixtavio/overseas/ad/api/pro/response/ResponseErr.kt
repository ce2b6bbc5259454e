/*
 * The leading digit of an L2 code matches its L1 stage: Verify 1xxx, Strategy 2xxx, channel errors
 * under Show 3xxx, Pool 4xxx and Inner 5xxx. UserCannel uses 6xxx and NetErr uses 7xxx, and no L1
 * value matches either of them. The L3 codes extend their L2 code by two digits. Callers pass
 * these constants to genErr or to the exception constructors, which read value and name.
 */
package com.ixtavio.overseas.ad.api.pro.response

/**
 * The error codes of a load: Res.L1 says which stage failed, the L2 (and Show's L3) errors say why.
 * Each error carries its code (value) and a name that is its message.
 */
object ResponseErr {
    /**
     * Enums satisfy name with their constant name, so an enum's message is its identifier, for
     * example "NO_CHANNEL".
     */
    interface BaseErr {
        val value: Int
        val name: String
    }

    /**
     * Only genErr creates an Err; toString returns name, so string templates show the message with
     * msg appended.
     */
    private class Err(override val value: Int, override val name: String) : BaseErr {
        override fun toString(): String = name
    }

    /**
     * The same code as err, with msg added to its name: "NO_CHANNEL:posId is empty".
     */
    @JvmStatic
    fun genErr(err: BaseErr, msg: String): BaseErr =
        Err(err.value, if (msg.isEmpty()) err.name else "${err.name}:$msg")

    /**
     * The L2 codes of a failed load, grouped by the stage that failed.
     */
    object Res {
        // SUCCESS is 0. Values 1 to 5 name the failed stage, and CHANNEL_ERROR (3) pairs with the
        // Show codes.
        enum class L1(override val value: Int) : BaseErr {
            SUCCESS(0), VERIFY_ERROR(1), STRATEGY_ERROR(2), CHANNEL_ERROR(3), POOL_ERROR(4), INNER_ERROR(5)
        }

        object L2 {
            /**
             * Request checks made before any strategy or channel work, codes 1001–1011.
             */
            enum class Verify(override val value: Int) : BaseErr {
                SDK_NOT_INIT(1001), ILLEGAL_POS_ID(1002), ILLEGAL_REQUEST_TYPE(1003), SELL_MODE(1004),
                EU_DISABLE_ADS(1005), ERROR_POS_TYPE(1006), NOT_SUPPORT_RANK_LIST(1007),
                ERROR_ZERO_OF_MIN_AD_CNT(1008), ERROR_MIN_AD_CNT_MORE_THAN_MAX_AD_CNT(1009),
                ERROR_WHEN_TRANSFORM_AD_BY_CNT(1010), ILLEGAL_TRANSFORM_TO_AD(1011)
            }

            /**
             * Strategy fetch, storage and rejection errors, codes 2000–2025.
             */
            enum class Strategy(override val value: Int) : BaseErr {
                UNKNOW_ERROR(2000), NEVER_GET(2001), NO_CHANNEL(2002), POSID_STRATEGY_NOT_EXIST(2003),
                POSINFO_DATA_IS_EXPIRED(2004), DESERIALIZE_FAILED(2005), GET_COMMON_INFO_FROM_MMKV_FAILED(2006),
                GET_POSINFOFATA_FROM_MMKV_FAILED(2007), COMMON_INFO_SERIALIZE_FAILED(2008),
                POSINFO_SERIALIZE_FAILED(2009), STRATEGY_API_HTTP_FAILED(2010), STRATEGY_API_OTHER(2011),
                STRATEGY_API_BUSINESS_DATA_IS_NULL(2012), STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED(2013),
                STRATEGY_DATA_INVALID(2014), STRATEGY_REQUEST_NO_NET(2015), STRATEGY_REQUEST_NET_TIMEOUT(2016),
                STRATEGY_REQUEST_NET_UNKNOWN_HOST(2017), STRATEGY_REQUEST_NET_OTHER_ERR(2018),
                STRATEGY_FOLDABLE_DEVICE(2019), STRATEGY_EMPTY_POS_ID(2020), STRATEGY_NULL_OF_DELEGATE(2021),
                STRATEGY_REJECT_USER_PROTECTION(2022), STRATEGY_REJECT_BY_FREQUENCY(2023),
                STRATEGY_MEDIA_PRE_REQUEST_DISABLE(2024), UN_SUPPORT_POS_TYPE(2025);

                /**
                 * fromValue scans entries linearly: 2002 gives NO_CHANNEL and 2999 gives
                 * UNKNOW_ERROR.
                 */
                companion object {
                    /** An unknown code reads as UNKNOW_ERROR. */
                    @JvmStatic
                    fun fromValue(value: Int): Strategy = entries.firstOrNull { it.value == value } ?: UNKNOW_ERROR
                }
            }

            /**
             * Cache-pool errors, codes 4001–4006.
             */
            enum class Pool(override val value: Int) : BaseErr {
                GET_CACHE_POOL_EMPTY(4001), GET_CACHE_POOL_TIMEOUT(4002), GET_CACHE_POOL_EXCEPTION(4003),
                DISK_CACHE_INIT_TIMEOUT(4004), NO_ENOUGH_TIME_TO_GET_DISK_CACHE_AD(4005), DISK_CACHE_DATA_ENABLE(4006)
            }

            /**
             * Internal errors, codes 5001–5003.
             */
            enum class Inner(override val value: Int) : BaseErr {
                OTHER(5001), REPEAT_PRELOAD_AD(5002), WAIT_TIME_OUT(5003)
            }

            /**
             * Codes 6001 and 6002.
             */
            enum class UserCannel(override val value: Int) : BaseErr {
                AD_LOADER_DESTROYED(6001), AD_LOADER_CALLBACK_LISTENER_NULL(6002)
            }
        }
    }

    /**
     * Errors of a channel's load steps.
     */
    object Show {
        object Common {
            /**
             * Channel errors that apply to any network, 3001–3003.
             */
            enum class L2(override val value: Int) : BaseErr {
                ERROR_OTHER(3001), CHANNEL_FORBIDDEN(3002), CHANNEL_UN_SUPPORT(3003)
            }
        }

        object AdServer {
            /**
             * House-ad server errors, codes 3101–3104.
             */
            enum class L2(override val value: Int) : BaseErr {
                CHANNEL_INIT_FAIL(3101), ERROR_REQUEST_PARAMS(3102), ERROR_LOAD_RESOURCE(3103), ERROR_TRANSFORM(3104)
            }

            /**
             * An L3 code is its L2 code times 100 plus an index: 310101 = 3101×100+1 under
             * CHANNEL_INIT_FAIL, and the Build, Resource and Transform codes fall under 3102, 3103
             * and 3104.
             */
            object L3 {
                enum class Init(override val value: Int) : BaseErr { GET_NULL_URL_FROM_STG(310101) }
                enum class Build(override val value: Int) : BaseErr { NULL_PLACEMENT_ID(310201) }
                enum class Resource(override val value: Int) : BaseErr {
                    ERROR_AD_RESOURCE_DOWNLOAD_FAIL(310301), ERROR_AD_WRONG_IMAGE_SIZE(310302),
                    ERROR_H5_OFFLINE_RES_DOWNLOAD_FAIL(310303), ERROR_H5_OFFLINE_RES_UNZIP(310304),
                    ERROR_JOB_CANCEL(310305), ERROR_NON_OF_FINISH_LOAD_RES_AD(310306)
                }
                enum class Transform(override val value: Int) : BaseErr { ERROR_TRANSFORM_TO_MULTIPLE(310401) }
            }
        }

        object Pangle {
            /**
             * Uses the 37xx range of Show codes.
             */
            enum class L2(override val value: Int) : BaseErr { PANGLE_UN_SUPPORT_AD_TYPE(3701) }
        }
    }

    /**
     * Network errors, codes 7001–7004.
     */
    enum class NetErr(override val value: Int) : BaseErr {
        NO_NET(7001), TIME_OUT(7002), UNKNOWN_HOST(7003), OTHER(7004)
    }

    enum class Expose(override val value: Int) : BaseErr {
        /**
         * Its value 0 is the same as L1.SUCCESS.
         */
        EXPOSE_SUCCESS(0)
    }

    /**
     * Where a reported exception was caught.
     */
    enum class ExpFrom(val value: Int) {
        /**
         * These values are plain Ints: ExpFrom doesn't implement BaseErr, so it can't be passed to
         * genErr.
         */
        FROM_SHOW(1), FROM_RES(2), FROM_RES_SUB_CHANNEL(3), FROM_STRATEGY_ONLINE(4), FROM_STRATEGY_LOCAL(5),
        FROM_MIX_CLICK_EXCEPTION(6), FROM_MIX_SET_CLICK_LISTENER_EXCEPTION(7),
        FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION(8), EXCEPTION_FROM_GLOBAL_THREAD_HANDLER(9)
    }
}
