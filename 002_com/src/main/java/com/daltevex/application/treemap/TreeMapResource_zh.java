/*
 * Supplies the Chinese entries of the treemap application's localized settings as a table of
 * String keys paired with values, one two-cell array per row. The _zh suffix is a language-only
 * variant in the form java.util.ResourceBundle naming uses. Labels for actions, menus, tabs,
 * search and display controls, the about texts and the license registration dialog are all in
 * Chinese, while the window defaults, startup flag, logo colors and look-and-feel name take the
 * same values as the other tables. getContents is the only method and returns the table without
 * change.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

public class TreeMapResource_zh extends TreeMapResource {

    //TreeMapResource_zh
    private final Object[][] contents = {
            {
                    "mainFrame.restoreOnStartup", Boolean.FALSE      }


            ,
            {
                    "mainFrame.x",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.y",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.width",             defaultWidth
            }                                                        ,
            {
                    "mainFrame.height",            defaultHeight
            }                                                        ,
            {
                    "action.about.label",          "关于"

            }
            ,
            {
                    "action.antialiasing.label",   "反走样"}

            ,
            {
                    "action.cushion.label",        "缓冲区"
            }                                      ,
            {
                    "action.exit.label",           "退出"
            }                                      ,
            {
                    "action.help.label",           "内容"
            }
            ,
            {
                    "action.open.label",           "打开"

            }                                      ,
            {
                    "action.opendirectory.label",  "开放式目录"
            }                                      ,
            {
                    "action.opendatabase.label",   "开放式数据库"
            }

            ,
            {
                    "action.reload.label",         "刷新"
            }                                      ,
            {
                    "action.save.label",           "保存"
            }                                      ,
            {
                    "action.saveas.label",         "另存为"
            }                                      ,
            {
                    "action.importsettings.label", "贴标"
            }                                      ,
            {
                    "action.exportsettings.label", "导出设置"
            }                                      ,
            {
                    "action.preferences.lable",    "参数"
            }                                      ,
            {
                    "action.print.label",          "打印"
            }                                      ,
            {
                    "action.copy.label",           "复制到剪贴板"
            }                                      ,
            {
                    "action.update.label",         "检查更新"
            }

            ,
            {
                    "menu.file.label",             "文件"
            }        ,
            {
                    "menu.online.label",           "打开在线数据"

            }                                      ,
            {
                    "menu.language.label",         "语言"
            }                                      ,
            {
                    "menu.options.label",          "选项"
            }                                      ,
            {
                    "menu.layout.label",           "布局"
            }                                      ,
            {
                    "menu.algorithm.label",        "算法"
            }                                      ,
            {
                    "menu.aggregation.label",      "聚集"
            }                                      ,
            {
                    "menu.nesting.label",          "筑巢"
            }                                      ,
            {
                    "menu.labeling.label",         "贴标"
            }                                      ,
            {
                    "menu.scale.label",            "规模"
            }                                      ,
            {
                    "menu.ordering.label",         "排序"
            }                                      ,
            {
                    "menu.depth.label",            "深入"
            }                                      ,
            {
                    "menu.help.label",             "帮助"
            }


            ,
            {
                    "tab.filters.label",           "过滤器"

            }                                   ,
            {
                    "tab.details.label",           "详情"
            }                                   ,
            {
                    "tab.variables.label",         "变量"
            }                                   ,
            {
                    "tab.layout.label",            "布局"
            }                                   ,
            {
                    "about.license",               "本软件是依于使用协定和可适用的出口和进口的限制\u001d."
            }                                   ,
            {
                    "about.thirdparty",            "本产品及其所有软件使用通过第三方许可，其中包括Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited。本产品包括其代码还得到RSA Security, Inc许可，部分\u5167容通过网站http://oss.software.ibm.com/icu4j/得到IMB有效许可。本产品及其所有软件由Apache Software Foundation(http://www.apache.org/)发展。"
            }                                   ,
            {
                    "about.copyright",             "版权所有2005-2011,Example Corp.保留所有权利."
            }

            ,
            {
                    "control.search.title",        "查找筛选"
            }                                   ,
            {
                    "control.search.keyword",      "关键字"
            }                                   ,
            {
                    "control.search.label",        "查找"
            }                                   ,
            {
                    "control.reset.label",         "重置"
            }                                   ,
            {
                    "control.display.title",       "控制标题显现"
            }                                   ,
            {
                    "control.groupby.label",       "组:"
            }                                   ,
            {
                    "control.label.label",         "标签显示:"
            }                                   ,
            {
                    "control.background.label",    "背景说明:"
            }                                   ,
            {
                    "control.size.label",          "标签大小:"
            }                                   ,
            {
                    "control.height.label",        "的高度代表:"
            }                                   ,
            {
                    "control.color.label",         "标签\u9854色:"
            }                                   ,
            {
                    "control.filter.title",        "下拉菜单筛选"
            }                                   ,
            {
                    "control.search.hide.label",   "隐藏查找的数据"
            }                                   ,
            {
                    "control.filter.hide.label",   "隐藏筛选的数据"
            }                                   ,
            {
                    "control.log.label",           "以计量单位显示数据"
            }

            ,
            {
                    "username",                    ""
            }                                   ,
            {
                    "licensekey",                  ""
            }                                   ,
            {
                    "action.register.label",       "注册"
            }                                   ,
            {
                    "action.register.message",
                    "欲购买商业许可，请登陆http://www.vendor.example/"
            }                                   ,
            {
                    "action.register.title",       "输入许可资料"
            }                                   ,
            {
                    "action.register.panel.title",
                    "许可资料"
            }                                   ,
            {
                    "action.register.ok.label",    "确定"
            }                                   ,
            {
                    "action.register.cancel.label", "取消"
            }                                   ,
            {
                    "action.register.try.label",    "重试"
            }                                   ,
            {
                    "action.register.username.label",   "用户名"
            }                                   ,
            {
                    "action.register.key.label",    "序列号"
            }                                   ,
            {
                    "action.register.empty.key",
                    "序列号为空"
            }                                   ,
            {
                    "action.register.empty.username",
                    "用户名为空"
            }                                   ,
            {
                    "action.register.invalid.key",  "序列号无效"
            }                                   ,
            {
                    "action.register.invalid.length",
                    "序列号长度不正确"
            }                                   ,
            {
                    "action.register.expired",     "序列号已过期"
            }                                   ,
            {
                    "action.register.unknown.error", "不明错误"
            }


            ,
            {
                    "logo.macroColor",            Color.darkGray }
            ,
            {
                    "logo.focusColor",            Color.white
            }
            // LOOK AND FEEL
            ,
            {
                    "lookandfeel", "synthetica-bluemoon"           }
    };


    /**
     * Returns the table built when this instance's field initializers run, which Java does only
     * after the superclass constructor has returned. A call from within superclass construction
     * would therefore see null, while every call afterwards sees the full table. Because values
     * are typed Object, a reader must cast by key: Boolean for mainFrame.restoreOnStartup, Integer
     * for the two window coordinate rows, java.awt.Color for the two logo rows and String for the
     * rest. Casting, say, logo.focusColor to String would throw a ClassCastException.
     */
    @Override
    protected Object[][] getContents() {
        // The field's array is returned directly, so there is no defensive copy. The final
        // modifier fixes only the reference, not the cells, so stores made by a caller into the
        // returned array or its rows persist for later calls on this instance. Other instances are
        // unaffected, since each one builds its own arrays from the initializer.
        return contents;
    }


}
