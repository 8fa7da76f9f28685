/*
 * Supplies the Traditional Chinese entries of the TreeMap resource table: labels for actions,
 * menus, tabs, controls and registration messages, plus frame geometry, logo colours and the
 * default look and feel. It extends TreeMapResource and overrides getContents to return its key
 * and value pairs; its name follows the ResourceBundle pattern of a base name plus the zh_TW
 * locale suffix.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Adds nothing beyond its own table; defaultWidth and defaultHeight used in it come from
 * TreeMapResource.
 */
public class TreeMapResource_zh_TW extends TreeMapResource {

    /**
     * Instance field, so each resource object builds its own array when constructed, reading
     * defaultWidth and defaultHeight at that moment. Values mix Strings with Boolean, Integer and
     * Color objects, so each key's reader must cast to that type. The "lookandfeel" entry names
     * the same look and feel the launcher falls back to when its store has no value.
     */
    private final Object[][] contents = {
            {"mainFrame.restoreOnStartup", Boolean.FALSE},
            {"mainFrame.x", new Integer(-1)},
            {"mainFrame.y", new Integer(-1)},
            {"mainFrame.width", defaultWidth},
            {"mainFrame.height", defaultHeight},
            {"action.about.label", "關於"},
            {"action.antialiasing.label", "反走樣"},
            {"action.cushion.label", "緩衝區"},
            {"action.exit.label", "退出"},
            {"action.help.label", "內容"},
            {"action.open.label", "打開"},
            {"action.opendirectory.label", "開放式目錄"},
            {"action.opendatabase.label", "開放式數據庫"},
            {"action.reload.label", "刷新"},
            {"action.save.label", "保存"},
            {"action.saveas.label", "另存為"},
            {"action.importsettings.label", "進口設置"},
            {"action.exportsettings.label", "導出設置"},
            {"action.preferences.lable", "參數"},
            {"action.print.label", "打印"},
            {"action.copy.label", "複製到剪貼板"},
            {"action.update.label", "檢查更新"},
            {"menu.file.label", "文件"},
            {"menu.online.label", "打開在線數據"},            
            {"menu.language.label", "語言"},            
            {"menu.options.label", "選項"},
            {"menu.layout.label", "佈局"},
            {"menu.algorithm.label", "算法"},
            {"menu.aggregation.label", "聚集"},
            {"menu.nesting.label", "築巢"},
            {"menu.labeling.label", "貼標"},
            {"menu.scale.label", "規模"},
            {"menu.ordering.label", "排序"},
            {"menu.depth.label", "深入"},
            {"menu.help.label", "幫助"},
            {"tab.filters.label", "過濾器"},
            {"tab.details.label", "詳情"},
            {"tab.variables.label", "變量"},
            {"tab.layout.label", "佈局"},
            {"about.license", "使用此軟件必須服從許可協議的條款及進口限製"},
            {"about.thirdparty", "\u672c\u7523\u54c1\u53ca\u5176\u6240\u6709\u8edf\u4ef6\u4f7f\u7528\u901a\u904e\u7b2c\u4e09\u65b9\u8a31\u53ef\uff0c\u5176\u4e2d\u5305\u62ecSun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited\u3002\u672c\u7523\u54c1\u5305\u62ec\u5176\u4ee3\u78bc\u9084\u5f97\u5230RSA Security, Inc\u8a31\u53ef\uff0c\u90e8\u5206\u5167\u5bb9\u901a\u904e\u7db2\u7ad9http://oss.software.ibm.com/icu4j/\u5f97\u5230IMB\u6709\u509a\u8a31\u53ef\u3002\u672c\u7523\u54c1\u53ca\u5176\u6240\u6709\u8edf\u4ef6\u901a\u904eApache Software Foundation(http://www.apache.org/)\u4e0d\u65b7\u9aee\u5c55\u3002"},
            {"about.copyright",  "版權所有2005-2011,Vendorly Ltd.保留所有權利"},
            {"control.search.title", "查找篩選"},
            {"control.search.keyword", "關鍵字"},
            {"control.search.label", "查找"},
            {"control.reset.label", "重新恢復"},
            {"control.display.title", "控製標題顯現"},
            {"control.groupby.label", "\u7d44:"},
            {"control.label.label",  "標籤顯示:" },
            {"control.background.label", "背景說明:"},
            {"control.size.label", "標籤大小:"},
            {"control.height.label", "的高度代表:"},
            {"control.color.label", "標籤顔色:"},
            {"control.filter.title", "條件篩選"},
            {"control.search.hide.label", "隱藏所查找的數據"},
            {"control.filter.hide.label", "隱藏條件篩選的數據"},
            {"control.log.label", "\u4ee5\u8a08\u7b97\u544e\u5ea6\u986f\u793a\u6578\u64da"},
            {"username", ""},
            {"licensekey",""},            
            {"action.register.label", "註冊"},
            {"action.register.message", "卻購買商業許可，請登陸http://www.vendorly.example/"},
            {"action.register.title", "輸入許可資料"},
            {"action.register.panel.title",  "許可資料"},
            {"action.register.ok.label",  "確定"},
            {"action.register.cancel.label",  "取消"},
            {"action.register.try.label",  "重試"},
            {"action.register.username.label", "用戶名"},
            {"action.register.key.label", "序列號"},
            {"action.register.empty.key", "序列號為空"},
            {"action.register.empty.username", "用戶名為空"},
            {"action.register.invalid.key", "序列號無效"},
            {"action.register.invalid.length", "序列號長度不正確"},
            {"action.register.expired", "序列號已過期"},
            {"action.register.unknown.error", "不明錯誤"},
            {"logo.macroColor", Color.darkGray},
            {"logo.focusColor",  Color.white},            
            {"lookandfeel", "synthetica-bluemoon"},
    };

    /**
     * Returns the resource contents.
     *
     * @return The resource contents.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the field itself, so a caller that changes the array changes every later lookup
        // through this object.
        return contents;
    }
}
