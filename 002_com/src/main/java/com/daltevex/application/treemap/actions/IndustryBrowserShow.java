/*
 * Runnable posted to the Swing event thread by IndustryBrowserTask once the data is loaded. It
 * passes the data source and table model to the owning OpenFileAction's showTreeMap, titled
 * "Industry Browser".
 */
package com.daltevex.application.treemap.actions;

import javax.swing.table.TableModel;

import com.daltevex.data.source.YahooIndustryBrowserDataSource;

class IndustryBrowserShow implements Runnable {

    final IndustryBrowserTask task;

    private final YahooIndustryBrowserDataSource data;

    private final TableModel model;

    IndustryBrowserShow(IndustryBrowserTask task, YahooIndustryBrowserDataSource data, TableModel model) {
        this.task = task;
        this.data = data;

        this.model = model;
    }

    public void run() {
        task.action.owner.showTreeMap(data, null, model, "Industry Browser");
    }
}
