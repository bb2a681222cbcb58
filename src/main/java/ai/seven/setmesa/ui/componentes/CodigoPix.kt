/*
 * Shows a Pix payment code three ways: as a 200 dp QR image from desenharQr, as selectable
 * monospace text, and with a button that copies the text to the system clipboard. The QR bitmap
 * and the "copied" flag are both remembered against the code. A new code therefore redraws the QR
 * and resets the button label, while recompositions with the same code keep both.
 */
package ai.seven.setmesa.ui.componentes

import ai.seven.setmesa.ui.telas.desenharQr
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * Pix "copia e cola": o QR do código (para a câmera do cliente), o texto selecionável e o botão
 * que copia o código.
 */
@Composable
fun CodigoPix(codigo: String) {
    val area = LocalClipboardManager.current
    // Keyed on codigo: when a different code arrives the label goes back to "Copiar código". With
    // the same code it stays "Copiado" for as long as this composable lives, since nothing sets it
    // back to false.
    var copiado by remember(codigo) { mutableStateOf(false) }
    // O mesmo desenho do QR da aba Rede; null se o código for recusado.
    val qr = remember(codigo) { desenharQr(codigo) }
    Column(Modifier.padding(12.dp)) {
        // When desenharQr returns null, the image and its 8 dp spacer are both skipped, and only
        // the text and the copy button remain.
        if (qr != null) {
            Image(
                bitmap = qr.asImageBitmap(),
                contentDescription = "QR do Pix",
                modifier = Modifier.size(200.dp).align(Alignment.CenterHorizontally)
            )
            Spacer(Modifier.height(8.dp))
        }
        SelectionContainer {
            Text(codigo, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
        }
        // Copies exactly the string shown on screen, wrapped in a plain AnnotatedString with no
        // styling, then flips the label.
        TextButton(onClick = {
            area.setText(AnnotatedString(codigo))
            copiado = true
        }) {
            Icon(Icons.Filled.ContentCopy, contentDescription = null)
            Spacer(Modifier.width(6.dp))
            Text(if (copiado) "Copiado" else "Copiar código")
        }
    }
}
