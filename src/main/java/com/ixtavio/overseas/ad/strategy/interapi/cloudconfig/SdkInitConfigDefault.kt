package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

/**
 * 地区渠道默认配置，优先使用云控配置，云控配置获取不到，用于兜底
 *
 *字段说明：
 * OC:Oceania：大洋洲
 * CA:Canada：加拿大
 * US:United States：美国
 * PR:Puerto Rico：波多黎各
 * RU:Russian Federation：俄罗斯
 * CN:China：中国
 * GB:Geat Britain:英国
 * CZ Czech Republic：捷克
 * ES Spain：西班牙
 * FI Finland：芬兰
 * HR Croatia：克罗地亚
 * PT Portugal：葡萄牙
 * NL Nethrlands：荷兰
 * DK Dennark：丹麦
 * PL Poland：波兰
 * EE Estonia：爱沙尼亚
 * CY Cyprus：塞浦路斯
 * DE Germany：德国
 * LT Lithuania：立陶宛
 * LU Luxemlourg：卢森堡
 * LV Latvia：拉脱维亚
 * MT Malta：马耳他
 * NO Norway：挪威
 * RO Romania：罗马尼亚
 * RS Serbia：塞尔维亚
 * SE Sweden：瑞典
 * BE Belgium：比利时
 * FR France：法国
 * GR Greece：希腊
 * HU Hungary：匈牙利
 * IT Italy：意大利
 * SK: Slovakia：斯洛伐克
 * SI: Slovenia：斯洛文尼亚
 * IN：India：印度
 * TR：Turkey：土耳其
 */
class SdkInitConfigDefault {

    /**
     * Each list is comma-separated codes with no spaces. The channel lists join them with "," so
     * the result stays one flat comma-separated string.
     */
    private object REGION{
        const val REGION_BASE = "OC,CN,US,CA,PR"
        const val REGION_EU = "AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SI,SK,TR,IT,BG,BA,CY,BY,UA,AL" //欧洲地区
        const val REGION_WORLD_NO_RU = "TH,ID,VN,PH,MY,IN,US,CA,PR,AR,PA,BR,BO,CO,CR,HN,PE,MX,GT,CL,EC,SV,PY,VE,DO,UY,DM,IE,EE,AT,MK,BE,BA,PL,DK,DE,FR,FI,NL,ME,CZ,LT,LU,NO,PT,SE,RS,CY,SK,SI,ES,GR,HU,IT,GB,BY,BG,HR,LV,RO,MD,CH,UA,AL,PK,KZ,KH,LA,BD,MM,NP,LK,UZ,SG,JP,TW,HK,MO,AF,AZ,GE,KG,MN,TJ,TM,AU,NZ,DZ,OM,EG,BH,QA,KW,KE,LB,MA,ZA,NG,SA,TN,TR,IQ,IR,IL,JO,AE,PS,ET,LR,LY,SY,AM,YE,ZM"//不含RU
    }

    object Google {
        const val CHANNEL = 1
        /**
         * Channel 1 gives "RU,OC,CN,US,CA,PR".
         */
        const val FORBID_REGION = "RU," + REGION.REGION_BASE
    }

    object Facebook {
        const val CHANNEL = 2
        const val FORBID_REGION = "RU," + REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object AdServer {
        const val CHANNEL = 5
        /**
         * Unlike channels 1, 2, 6 and 7, this list leaves out RU.
         */
        const val FORBID_REGION = REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object Vungle {
        const val CHANNEL = 6
        const val FORBID_REGION = "RU," + REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object Pangle {
        const val CHANNEL = 7
        /**
         * This is the only list that also adds IN.
         */
        const val FORBID_REGION = "RU,IN," + REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object Applovin {
        const val CHANNEL = 9
        const val FORBID_REGION = REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object MyTarget {
        /**
         * Channel numbers are not in order here (8 comes after 9). Channels 3, 4, 10 and 11 have
         * no local default.
         */
        const val CHANNEL = 8
        const val FORBID_REGION = REGION.REGION_BASE + "," + REGION.REGION_EU
    }

    object Yandex {
        const val CHANNEL = 12
        /**
         * The world list leaves out RU. US, CA and PR appear twice because both lists contain
         * them.
         */
        const val FORBID_REGION = REGION.REGION_BASE + "," + REGION.REGION_WORLD_NO_RU
    }
}
