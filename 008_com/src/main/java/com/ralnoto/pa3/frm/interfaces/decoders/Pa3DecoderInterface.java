package com.ralnoto.pa3.frm.interfaces.decoders;

import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;

/**
 * Implementations turn one coded data block into text, guided by the given expression string.
 */
public interface Pa3DecoderInterface
{
    /**
     * Метод декодирует Арру-пакет.
     *
     * @param aExpression Выражение
     * @param aDataBlock Арру-пакет
     * @return декодированный Арру пакет
     */
    String decode(String aExpression, Pa3CodedDataBlock aDataBlock);
}
