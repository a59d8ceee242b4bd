package it.obrotro.gtgseo.data

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

// Serializer per campo timeline che può essere dict o array
object TimelineSerializer : JsonTransformingSerializer<Map<String, Double>>(
    MapSerializer(String.serializer(), Double.serializer())
) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Se è un array, restituisci un oggetto vuoto {}
        return if (element is JsonArray) {
            // Any array, even a non-empty one, becomes an empty map, so its entries are dropped.
            JsonObject(emptyMap())
        } else {
            // Objects pass through unchanged; their values must still decode as Double.
            element
        }
    }
}
