/*
 * Shows a one-time invitation to join the Discord server. One button opens the invite link through
 * an ACTION_VIEW intent, and another puts the invitation off.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private const val DISCORD_INVITE_URL = "https://discord.example/invite"

/**
 * Invites the user to the Discord server once: either answer marks the invitation as shown
 * ("discord_invitation_shown" in "app_preferences"), which MainActivity reads at start.
 */
@Composable
fun showDiscordInvitationDialog(activity: Activity, onDismiss: () -> Unit) {
    // Every way out, including dismissing the dialog, goes through here, so the flag is written
    // before onDismiss whatever the answer.
    fun close() {
        activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("discord_invitation_shown", true)
            .apply()
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = { close() },
        title = { Text("Rejoignez notre communauté", Modifier.fillMaxWidth(), fontSize = 18.sp, fontWeight = FontWeight(500)) },
        text = { Text("Rejoignez notre serveur Discord pour discuter avec d'autres fans d'animes, recevoir des mises à jour et suggérer de nouvelles fonctionnalités.") },
        confirmButton = {
            Button(onClick = {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DISCORD_INVITE_URL)))
                close()
            }) { Text("Rejoint") }
        },
        dismissButton = {
            TextButton(onClick = { close() }) { Text("Plus tard \ud83d\ude2d", color = Color.White.copy(alpha = 0.72f)) }
        }
    )
}
