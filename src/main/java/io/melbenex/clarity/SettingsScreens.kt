/*
 * Compose screens for the settings, built on SettingsPage, with SettingsSwitchRow and SettingsLink
 * as shared rows. Each screen reads its stored values into Compose state, from DataStore flows or
 * from preferences read once. Changes are written back through the save functions or managers,
 * inside the screen's coroutine scope. The SIMKL screen passes a list change through a picker and,
 * when a list is already set, a confirmation dialog. The subscription screen saves a code only
 * after the server check accepts it, then disables ads.
 */
package io.melbenex.clarity

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch

/** A settings page: back arrow and title above a scrolling column. */
@Composable
fun SettingsPage(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    // The scroll modifier comes before the padding, so the padding scrolls with the content.
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                Text(title, fontSize = 22.sp, fontFamily = appFontFamily)
            }
            Spacer(Modifier.height(16.dp))
            content()
        }
    }
}

@Composable
fun SettingsSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the toggle target, so a tap anywhere on it flips the value.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f))
        // A null callback leaves clicks to the row's toggleable, so each tap toggles only once.
        Switch(checked, null)
    }
}

/** Dark mode and the colour scheme, saved in the "settings" DataStore that AppTheme reads. */
@Composable
fun ThemeSettingsScreen(navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null until the DataStore emits, and the page body stays empty until then.
    val preferences by getPreferences(context).collectAsState(initial = null)
    SettingsPage("Paramètres du thème", { navController.popBackStack() }) {
        val (darkMode, colorScheme) = preferences ?: return@SettingsPage
        // Saving writes both values, passing the current colour scheme back unchanged.
        SettingsSwitchRow("Mode sombre", darkMode) { scope.launch { savePreferences(context, it, colorScheme) } }
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Text("Couleurs", Modifier.weight(1f))
            // The colour scheme is only shown here; nothing on this screen changes it.
            Text(colorScheme)
        }
    }
}

/**
 * The tracking service's settings kept in Preferences.kt: sync and auto sync, and the custom list
 * that is synced, with the sign-in to SIMKL and the sync itself.
 */
@Composable
fun SimklSyncSettingsScreen(onBack: () -> Unit, navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // first is sync and second is auto sync; both show false until the stored values arrive.
    val syncPreferences by getSimklSyncPreferences(context).collectAsState(initial = Pair(false, false))
    val selectedWatchlist by getSimklSelectedWatchlist(context).collectAsState(initial = "")
    var showListPicker by remember { mutableStateOf(false) }
    var pendingWatchlist by remember { mutableStateOf<String?>(null) }
    // Read once when the screen enters composition; only logout below changes it.
    var auth by remember { mutableStateOf(SimklSyncManager.getAuth(context)) }
    val onSyncNow: () -> Unit = { scope.launch { SimklSyncManager.syncWithSimkl(context) } }

    SettingsPage("SIMKL Synchronisation", onBack) {
        auth?.let { signedIn ->
            Text(signedIn.userName, style = MaterialTheme.typography.titleMedium)
            // Clearing the local state switches the page back to the sign-in button.
            TextButton(onClick = { SimklSyncManager.logout(context); auth = null }) { Text("Se déconnecter") }
        } ?: Button(onClick = {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SimklSyncManager.getAuthorizationUrl(context))))
        }) { Text("Se connecter à SIMKL") }
        // Each switch saves both flags, copying the other one from the current state.
        SettingsSwitchRow("Synchroniser avec SIMKL", syncPreferences.first) {
            scope.launch { saveSimklSyncPreferences(context, it, syncPreferences.second) }
        }
        SettingsSwitchRow("Synchronisation automatique avec SIMKL", syncPreferences.second) {
            scope.launch { saveSimklSyncPreferences(context, syncPreferences.first, it) }
        }
        Spacer(Modifier.height(8.dp))
        Text(if (selectedWatchlist.isEmpty()) "Aucune liste" else selectedWatchlist, style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = { showListPicker = true }) { Text("Changer de liste de synchronisation") }
        // Disabled while sync is off.
        Button(onClick = onSyncNow, enabled = syncPreferences.first) { Text("Synchroniser") }
        Spacer(Modifier.height(24.dp))
        Text("À propos de SIMKL", style = MaterialTheme.typography.titleMedium)
        Text(
            "SIMKL est un service qui vous permet de suivre vos anime et de partager vos listes avec d'autres utilisateurs. La synchronisation enverra votre historique de visionnage vers votre compte SIMKL.",
            color = Color.Gray
        )
    }

    if (showListPicker) {
        // Read when the dialog opens; the remembered value leaves composition with the dialog, so
        // reopening reads the lists again.
        val customLists = remember { getCustomLists(context).keys.toList() }
        AlertDialog(
            onDismissRequest = { showListPicker = false },
            title = { Text("Changer de liste de synchronisation") },
            text = {
                Column {
                    if (customLists.isEmpty()) Text("Aucune liste")
                    customLists.forEach { name ->
                        Text(name, Modifier.fillMaxWidth().clickable {
                            showListPicker = false
                            // No list set yet saves right away. A different list goes to the
                            // confirmation dialog, and picking the current list changes nothing.
                            if (selectedWatchlist.isEmpty()) {
                                scope.launch { saveSimklSelectedWatchlist(context, name) }
                            } else if (name != selectedWatchlist) {
                                pendingWatchlist = name
                            }
                        }.padding(vertical = 10.dp))
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showListPicker = false }) { Text("Annuler") } }
        )
    }
    // Shown while a list waits for confirmation; Continuer saves it and either button clears it.
    pendingWatchlist?.let { name ->
        AlertDialog(
            onDismissRequest = { pendingWatchlist = null },
            title = { Text("Changer de liste de synchronisation") },
            text = { Text("Changer la liste de synchronisation peut effacer les données synchronisées existantes sur SIMKL. Cette action est irréversible.\n\nVoulez-vous continuer ?", color = Color.Gray) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { saveSimklSelectedWatchlist(context, name) }
                    pendingWatchlist = null
                }) { Text("Continuer", color = Color.Red) }
            },
            dismissButton = { TextButton(onClick = { pendingWatchlist = null }) { Text("Annuler") } }
        )
    }
}

@Composable
fun SettingsLink(label: String, onClick: () -> Unit) {
    // The whole row width is clickable.
    Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp), fontSize = 16.sp)
}

/**
 * The settings: links to the theme, the tracking service and the subscription, and the cloud
 * auto-sync switch (stored in sync_preferences, which DataSyncManager reads; it schedules or cancels
 * the periodic sync) and the manual sync, for subscribers.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, sharedViewModel: SharedViewModel, navController: NavHostController) {
    val context = LocalContext.current
    // Auto sync is read from preferences once; afterwards the switch keeps the local state and
    // DataSyncManager in step.
    val syncPrefs = remember { context.getSharedPreferences(SyncConstants.SYNC_PREFS, android.content.Context.MODE_PRIVATE) }
    var autoSync by remember { mutableStateOf(syncPrefs.getBoolean(SyncConstants.KEY_AUTO_SYNC, false)) }
    // Read once; without a subscription the auto-sync switch and the manual sync button are not
    // shown.
    val subscription = remember { getCurrentSubscription(context) }
    val scope = rememberCoroutineScope()
    val onSyncNow: () -> Unit = {
        scope.launch {
            // The sync is forced. Only a successful result holding true is reported as success; a
            // failure or false both notify false.
            val result = DataSyncManager(context).syncUserData(subscription!!, forceSync = true)
            sharedViewModel.notifySyncCompleted(result.getOrNull() == true)
        }
    }
    // Passed to DataSyncManager, which schedules or cancels the periodic sync.
    val onAutoSyncChange: (Boolean) -> Unit = { DataSyncManager.setAutoSyncEnabled(context, it) }

    SettingsPage("Paramètres", onBack) {
        // Each link navigates by route name.
        SettingsLink("Paramètres du thème") { navController.navigate("theme_settings") }
        SettingsLink("Synchroniser avec SIMKL") { navController.navigate("simkl_sync_settings") }
        SettingsLink("Supprimer les pubs") { navController.navigate("kofi_subscription") }
        if (subscription != null) {
            SettingsSwitchRow("Synchronisation automatique", autoSync) {
                autoSync = it
                onAutoSyncChange(it)
            }
            TextButton(onClick = onSyncNow) { Text("Synchroniser maintenant") }
        }
    }
}

/**
 * The subscription: a code checked with the subscription server and kept in kofi_prefs when the
 * server accepts it.
 */
@Composable
fun KofiSubscriptionScreen(navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The code is stored in kofi_prefs, which getCurrentSubscription reads back.
    val kofiPrefs = remember { context.getSharedPreferences("kofi_prefs", android.content.Context.MODE_PRIVATE) }
    var subscription by remember { mutableStateOf(getCurrentSubscription(context)) }
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    var checking by remember { mutableStateOf(false) }

    SettingsPage("Supprimer les pubs", { navController.popBackStack() }) {
        Text("Profitez d'une expérience sans publicité et d'anime en 1080p en vous abonnant pour 15€ par an.", fontSize = 14.sp)
        Spacer(Modifier.height(16.dp))
        // Copied into a local value so the null check smart-casts.
        val current = subscription
        if (current != null) {
            Text(current.code, style = MaterialTheme.typography.titleMedium)
        } else {
            OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), singleLine = true, label = { Text("Code") })
            // Disabled while a check runs and while the field is blank, so checks cannot overlap.
            Button(onClick = {
                checking = true
                scope.launch {
                    message = try {
                        // Both the check and the stored code use the trimmed text, so " ABC " is
                        // sent and saved as "ABC".
                        if (validateSubscriptionWithLowik(code.trim())) {
                            // Saved first, so the getCurrentSubscription call two lines down finds
                            // the code and the screen switches to showing it.
                            kofiPrefs.edit().putString("subscription_code", code.trim()).apply()
                            InterstitialAdManager.disableAds()
                            subscription = getCurrentSubscription(context)
                            // A null message clears any earlier error.
                            null
                        } else {
                            "Code invalide"
                        }
                    } catch (e: Exception) {
                        "Vérification impossible"
                    }
                    // Reached after acceptance, refusal or an exception, so the button always
                    // comes back.
                    checking = false
                }
            }, enabled = code.isNotBlank() && !checking, modifier = Modifier.padding(top = 8.dp)) {
                Text("Vérifier le code", style = MaterialTheme.typography.titleMedium)
            }
        }
        // Shown in red for both a refused code and a failed check.
        message?.let { Text(it, color = Color.Red) }
    }
}
