package io.melbenex.clarity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, onCheckedChange)
    }
}

/** Dark mode and the colour scheme, saved in the "settings" DataStore that AppTheme reads. */
@Composable
fun ThemeSettingsScreen(navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val preferences by getPreferences(context).collectAsState(initial = null)
    SettingsPage("Paramètres du thème", { navController.popBackStack() }) {
        val (darkMode, colorScheme) = preferences ?: return@SettingsPage
        SettingsSwitchRow("Mode sombre", darkMode) { scope.launch { savePreferences(context, it, colorScheme) } }
        FilterChip(true, { scope.launch { savePreferences(context, darkMode, colorScheme) } }, { Text(colorScheme) })
    }
}

/**
 * The tracking service's settings kept in Preferences.kt: sync and auto sync, and the custom list
 * that is synced. The sync itself is joined here by issue 8.
 */
@Composable
fun SimklSyncSettingsScreen(onBack: () -> Unit, navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val syncPreferences by getSimklSyncPreferences(context).collectAsState(initial = Pair(false, false))
    val selectedWatchlist by getSimklSelectedWatchlist(context).collectAsState(initial = "")
    var showListPicker by remember { mutableStateOf(false) }
    var pendingWatchlist by remember { mutableStateOf<String?>(null) }
    val onSyncNow: () -> Unit = {}

    SettingsPage("SIMKL Synchronisation", onBack) {
        SettingsSwitchRow("Synchroniser avec SIMKL", syncPreferences.first) {
            scope.launch { saveSimklSyncPreferences(context, it, syncPreferences.second) }
        }
        SettingsSwitchRow("Synchronisation automatique", syncPreferences.second) {
            scope.launch { saveSimklSyncPreferences(context, syncPreferences.first, it) }
        }
        Spacer(Modifier.height(8.dp))
        Text(if (selectedWatchlist.isEmpty()) "Aucune liste" else selectedWatchlist, style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = { showListPicker = true }) { Text("Changer de liste de synchronisation") }
        Button(onClick = onSyncNow, enabled = syncPreferences.first) { Text("Synchroniser") }
        Spacer(Modifier.height(24.dp))
        Text("À propos de SIMKL", style = MaterialTheme.typography.titleMedium)
        Text(
            "SIMKL est un service qui vous permet de suivre vos anime et de partager vos listes avec d'autres utilisateurs. La synchronisation enverra votre historique de visionnage vers votre compte SIMKL.",
            color = Color.Gray
        )
    }

    if (showListPicker) {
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
