package se.tortevio.serverapi.print;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.tortevio.basesupport.pojo.iteminfo.ItemId;
import se.tortevio.serverapi.ec.ConfigId;

/** Print of a number of stickers of one item in one model's layout. */
public class PrintRequest {
    private final ItemId itemId;
    private final ConfigId modelId;
    private final int copies;

    @JsonCreator
    public PrintRequest(@JsonProperty("itemId") ItemId itemId, @JsonProperty("modelId") ConfigId modelId,
            @JsonProperty("copies") int copies) {
        this.itemId = itemId;
        this.modelId = modelId;
        this.copies = copies;
    }

    public ItemId getItemId() { return itemId; }
    public ConfigId getModelId() { return modelId; }
    public int getCopies() { return copies; }
}
