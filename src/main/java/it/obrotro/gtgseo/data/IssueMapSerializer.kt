package it.obrotro.gtgseo.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Mappa di liste di stringhe: se al posto dell'object arriva un array JSON,
 * viene letto come mappa vuota.
 */
object IssueMapSerializer : JsonTransformingSerializer<Map<String, List<String>>>(
    MapSerializer(String.serializer(), ListSerializer(String.serializer())),
) {
    /**
     * Any array, even a non-empty one, becomes {} and its items are dropped; any other element
     * goes unchanged to the map serializer.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonArray) JsonObject(emptyMap()) else element
}
