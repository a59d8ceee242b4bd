package it.obrotro.gtgseo.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.NotificationsNone

/** Le sezioni della guida, con a cosa serve ciascuna. */
internal val GUIDE_SECTIONS = listOf(
    GuideSection(
        icon = Icons.Filled.Dashboard,
        title = "Siti",
        description = "Tutti i siti che monitori, con il loro punteggio SEO più recente. " +
            "Tocca un sito per vedere l'audit completo: problemi da correggere, storico dei punteggi e traffico da Google.",
    ),
    GuideSection(
        icon = Icons.AutoMirrored.Filled.TrendingUp,
        title = "Rank Tracker",
        description = "Il posizionamento delle keyword che segui su Google, aggiornato nel tempo. " +
            "Apri un progetto per vedere l'andamento di ogni parola chiave e cercarne di nuove da aggiungere.",
    ),
    GuideSection(
        icon = Icons.Filled.AutoAwesome,
        title = "AI Visibility",
        description = "Quanto un sito viene citato dalle intelligenze artificiali (ChatGPT, Perplexity e simili) " +
            "quando rispondono a domande del tuo settore — il GEO Audit misura quanto un sito è pronto a esserlo.",
    ),
    GuideSection(
        icon = Icons.Filled.NotificationsNone,
        title = "Notifiche",
        description = "Avvisi automatici quando un punteggio cala, un audit è pronto o cambia qualcosa " +
            "di rilevante su un sito che segui. Puoi filtrarle e segnarle come lette.",
    ),
    GuideSection(
        icon = Icons.Filled.AccountCircle,
        title = "Account",
        description = "Il tuo profilo, il blocco con impronta digitale, gli account salvati sul device " +
            "e i collegamenti alle integrazioni (Google, DataForSEO). Da qui puoi riaprire questa guida in qualsiasi momento.",
    ),
)
