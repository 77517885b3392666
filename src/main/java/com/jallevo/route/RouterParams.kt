package com.jallevo.route

/**
 * description ：路由参数 key
 */
object RouterParams {



    /** Route源 */
    const val ROUTE_URI_SOURCE = "route_uri_source"
    /**
     * Senders and receivers match these keys by their string value, so changing any value breaks
     * routes that still pass or read the old text. Two keys holding the same value would collide
     * in one extras bundle.
     */
    const val EXTRA_URL = "url"
    const val EXTRA_TITLE = "extra_title"
    const val EXTRA_NEED_DECODE = "extra_need_decode"
    /** 赛事房间 */
    const val COMPETITION_ROOM = "competition_room"
    /** 美图 */
    const val MODE_IMAGE_LIST = "mode_image_list"

    /** 资料确认页面 */
    const val PROFILE_CONFIRM = "profile_confirm"

    /** fragment 跳转页面 */
    const val OPEN_FRAGMENT = "open_fragment"


    /** 游戏 游戏类型*/
    const val ROUTE_GAME_TYPE = "game_type"
    /** 游戏 游戏关卡id */
    const val ROUTE_GAME_LEVEL = "game_level"
    /** 游戏 游戏关卡item */
    const val ROUTE_GAME_ITEM = "game_item"

    /** share type*/
    const val SHARE_TYPE = "share_type"
    /** share data*/
    const val SHARE_DATA = "share_data"
    /** share info data*/
    const val SHARE_INFO_DATA = "share_info_data"

    /** share Screen Shot Path*/
    const val SCREEN_SHOT_PATH = "screen_shot_path"

    /** sport days list path*/
    const val SPORT_DAYS_LIST_PATH = "sport_days_list_path"

    /** radar chart path*/
    const val RADAR_CHART_PATH = "radar_chart_path"

    /** 运动首页 默认tab*/
    const val SPORT_NAVIGATION_ID = "sport_navigation_id"
}
