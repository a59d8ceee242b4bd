package it.obrotro.gtgseo.ui

import android.content.Context
import android.content.Intent

/** Condivide un testo tramite lo share sheet di sistema. */
internal fun shareText(context: Context, subject: String, text: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // Any failure to launch the chooser is swallowed, so sharing then silently does nothing.
    runCatching {
        context.startActivity(Intent.createChooser(intent, "Condividi report"))
    }
}

/** Escape minimo RFC 4180 per un campo CSV. */
internal fun csvField(value: String): String =
    if ("," in value || "\"" in value || "\n" in value) "\"" + value.replace("\"", "\"\"") + "\"" else value
