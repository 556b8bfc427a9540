/*
 * Renders the reply-signature editor in settings: a titled text field bound to the signature state
 * and a save button whose label follows the saved flag. Every edit goes to
 * model.onSignatureChange, but saving happens only when the button calls model.saveSignature. The
 * field shows only what the signature state holds, so typed text appears only once the view model
 * writes it back.
 */
package com.cymedor.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary

/**
 * Held in a top-level val, so every recomposition passes this same lambda instance as the field's
 * placeholder.
 */
private val signaturePlaceholder: @Composable () -> Unit = { Text("输入签名内容") }

@Composable
internal fun SignatureSection(model: SettingsViewModel, signature: State<String>, signatureSaved: State<Boolean>) {
    Column(Modifier.padding(16.dp)) {
        Text("回复签名", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text("保存后，每条回复末尾会自动追加签名内容", color = textTertiary, fontSize = 12.sp)
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = signature.value, onValueChange = model::onSignatureChange,
            modifier = Modifier.fillMaxWidth().height(100.dp),
            placeholder = signaturePlaceholder, shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = hupuRed, unfocusedBorderColor = Color.Gray.copy(alpha = 0.3f))
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = model::saveSignature, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = hupuRed)) { SignatureSaveLabel(signatureSaved) }
    }
}

@Composable
private fun SignatureSaveLabel(signatureSaved: State<Boolean>) {
    // The saved flag is read inside this label rather than by the caller, so a change to it is
    // observed here. When the flag is true, the label shows a saved confirmation in normal weight
    // instead of the medium-weight save prompt.
    if (signatureSaved.value) Text("已保存") else Text("保存签名", fontWeight = FontWeight.Medium)
}
