package it.obrotro.gtgseo

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import it.obrotro.gtgseo.data.Api
import it.obrotro.gtgseo.data.Auth

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Splash screen: deve essere installata PRIMA di super.onCreate().
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Init prima del contenuto.
        Auth.init(this)
        Api.init(this)
        // Auth and Api are initialized above so that composition never reaches them uninitialized.
        setContent { GTgSEOApp() }
    }
}
