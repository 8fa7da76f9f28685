package se.tortevio.esl.confclient.modelpanels;

import java.util.Set;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.eslconfig.configpojo.ESLView;

/** The editor of one model: its views as tabs, previews and field editors. */
public interface EslModelConfigurationPanel {
    /** Shows the model; the names are those of all models (for name checks). */
    void setEslModel(EslModelConfiguration modelConf, Set<String> eslModelNames) throws EslStorageException;

    void reloadItemData();

    ESLView getSelectedView();

    void setSelectedView(String name);

    ViewEntry getSelectedIpfView();

    void selectAll(boolean select);

    /** Lays the panel out again (after its content changed). */
    void validate();
}
