/*
 * Supplies the Japanese entries of the treemap application's localized settings as a table of
 * two-cell rows, each pairing a String key with its value. The _ja suffix names a language-only
 * variant in the form java.util.ResourceBundle naming uses, with no country part. Alongside
 * Japanese labels for actions, menus, search controls and registration, many rows hold English
 * text: the tab labels, the about texts, several menu entries and most registration error
 * messages. Window geometry, the startup flag, logo colors and the look-and-feel name take the
 * same values as the Italian table. getContents is the only method and hands back the table
 * unchanged.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Adds only the contents table and its accessor to TreeMapResource. defaultWidth and defaultHeight
 * are inherited rather than declared here, so the width and height rows take whatever values those
 * members hold when this object is built. This table has no menu.online.label row, which the
 * Italian, Brazilian Portuguese and Chinese tables include, so a lookup of that key cannot be
 * answered by this class's own table. Keep each row at two cells with the key first: the table has
 * no other structure tying a value to its key than its position in the row.
 */
public class TreeMapResource_ja extends TreeMapResource {


    //TreeMapResource_ja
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
                    "action.about.label",          "\u301cについて"

            }
            ,
            {
                    "action.antialiasing.label",   "アンチエイリアシング"}

            ,
            {
                    "action.cushion.label",        "クッション"
            }                                       ,
            {
                    "action.exit.label",           "出口"
            }                                       ,
            {
                    "action.help.label",           "内容"
            }
            ,
            {
                    "action.open.label",           "開く"

            }                                       ,
            {
                    "action.opendirectory.label",  "Open Directory"
            }                                       ,
            {
                    "action.opendatabase.label",   "Open Database"
            }

            ,
            {
                    "action.reload.label",         "リロード"
            }                                       ,
            {
                    "action.save.label",           "保存する"
            }                                       ,
            {
                    "action.saveas.label",         "名前を付けて保存"
            }                                       ,
            {
                    "action.importsettings.label", "Import Settings"
            }                                       ,
            {
                    "action.exportsettings.label", "Export Settings"
            }                                       ,
            {
                    "action.preferences.lable",    "環境設定"
            }                                       ,
            {
                    "action.print.label",          "印刷"
            }                                       ,
            {
                    "action.copy.label",           "Copy to Clipboard"
            }                                       ,
            {
                    "action.update.label",         "Check for Update"
            }

            ,
            {
                    "menu.file.label",             "ファイル"
            }        ,
            {
                    "menu.language.label",         "言語"
            }                                       ,
            {
                    "menu.options.label",          "オプション"
            }                                       ,
            {
                    "menu.layout.label",           "Layout"
            }                                       ,
            {
                    "menu.algorithm.label",        "Algorithm"
            }                                       ,
            {
                    "menu.aggregation.label",      "Aggregation"
            }                                       ,
            {
                    "menu.nesting.label",          "Nesting"
            }                                       ,
            {
                    "menu.labeling.label",         "Labeling"
            }                                       ,
            {
                    "menu.scale.label",            "Scale"
            }                                       ,
            {
                    "menu.ordering.label",         "Ordering"
            }                                       ,
            {
                    "menu.depth.label",            "Depth"
            }                                       ,
            {
                    "menu.help.label",             "ヘルプ"
            }


            ,
            {
                    "tab.filters.label",           "Filters"

            }                                   ,
            {
                    "tab.details.label",           "Details"
            }                                   ,
            {
                    "tab.variables.label",         "Variables"
            }                                   ,
            {
                    "tab.layout.label",            "Layout"
            }                                   ,
            {
                    "about.license",               "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."
            }                                   ,
            {
                    "about.thirdparty",            "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."
            }                                   ,
            {
                    "about.copyright",             "Copyright \u00a9 2005-2011 Example Corp. All Rights Reserved."
            }

            ,
            {
                    "control.search.title",        "フィルターを通しての値を検索"
            }                                   ,
            {
                    "control.search.keyword",      "キーワード"
            }                                   ,
            {
                    "control.search.label",        "探す"
            }                                   ,
            {
                    "control.reset.label",         "リセット"
            }                                   ,
            {
                    "control.display.title",       "長方形の外観を制御する"
            }                                   ,
            {
                    "control.groupby.label",       "グループを:"
            }                                   ,
            {
                    "control.label.label",         "のラベルを示し:"
            }                                   ,
            {
                    "control.background.label",    "背景を示しています:"
            }                                   ,
            {
                    "control.size.label",          "の大きさを表す:"
            }                                   ,
            {
                    "control.height.label",        "高さを表す:"
            }                                   ,
            {
                    "control.color.label",         "の色を表す:"
            }                                   ,
            {
                    "control.filter.title",        "フィルタには、スライダの値"
            }                                   ,
            {
                    "control.search.hide.label",   "フィルタリングを非表示に値を検索"
            }                                   ,
            {
                    "control.filter.hide.label",   "スライダーを非表示に値をフィルタリング"
            }                                   ,
            {
                    "control.log.label",           "ディスプレイの値を対数目盛"
            }
            ,
            {
                    "username",                    ""
            }                                   ,
            {
                    "licensekey",                  ""
            }                                   ,
            {
                    "action.register.label",       "登録"
            }                                   ,
            {
                    "action.register.message",
                    "商用ライセンスを購入して、下記をご覧ください http://www.vendor.example/"
            }
            ,
            {
                    "action.register.title",
                    "ライセンスデータを入力"
            }
            ,
            {
                    "action.register.panel.title",
                    "ライセンスデータ"
            }
            ,
            {
                    "action.register.ok.label",    "Ok"
            }
            ,
            {
                    "action.register.cancel.label", "キャンセル"
            }
            ,
            {
                    "action.register.try.label",    "挑戦する"
            }
            ,
            {
                    "action.register.username.label",   "User name"
            }
            ,
            {
                    "action.register.key.label",    "License key"
            }
            ,
            {
                    "action.register.empty.key",
                    "The key is empty"
            }
            ,
            {
                    "action.register.empty.username",
                    "The username is empty"
            }
            ,
            {
                    "action.register.invalid.key",
                    "The key is invalid"
            }
            ,
            {
                    "action.register.invalid.length",
                    "The length of the key is invalid"
            }
            ,
            {
                    "action.register.expired",
                    "The key has expired"
            }
            ,
            {
                    "action.register.unknown.error",
                    "不明なエラーが発生"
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
                    "lookandfeel",                  "synthetica-bluemoon" }
    };


    /**
     * Gives back the table created by the field initializer. That initializer runs after the
     * superclass constructor finishes, so getContents returns null if it is invoked from inside
     * superclass construction and the full table at any later time. The values are typed Object,
     * so a reader casts each one by key: Boolean for mainFrame.restoreOnStartup, Integer for
     * mainFrame.x and mainFrame.y, java.awt.Color for logo.macroColor and logo.focusColor, and
     * String for the remaining labels and messages. A reader that casts to the wrong type for a
     * key gets a ClassCastException.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the live array, so writes into it or into any row change this instance's table
        // for all later callers. The final modifier only stops the field from being reassigned.
        // Each instance owns separate arrays because the field is not static, and the two Integer
        // rows are new objects per instance.
        return contents;
    }


}
