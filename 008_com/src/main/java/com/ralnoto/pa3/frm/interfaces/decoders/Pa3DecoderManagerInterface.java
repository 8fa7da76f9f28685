package com.ralnoto.pa3.frm.interfaces.decoders;

import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;

/**
 * Интерфейс для менеджера декодеров. Он предоставляет контракт, чтобы получить декодер по версии декодера и кодировке пакета.
 */
public interface Pa3DecoderManagerInterface
{
    /**
     * Метод получения декодера, который соответствует заданной версии декодера и кодировке.
     *
     * @param aVersion Версия декодера.
     * @param aCoding Кодировки.
     * @param aIgnoreVersion Если равен истине, то игнорируем версию.
     * @return декодер для заданной версии и кодировки, или {@code null} для неизвестного набора кодировок.
     */
    Pa3DecoderModuleInterface requestDecoder(Pa3Version aVersion, String aCoding, boolean aIgnoreVersion);
}
