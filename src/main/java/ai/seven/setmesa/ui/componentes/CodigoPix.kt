package ai.seven.setmesa.ui.componentes

import androidx.compose.foundation.Canvas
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Pix "copia e cola": o QR do código (para a câmera do cliente), o texto selecionável e o botão
 * que copia o código.
 */
@Composable
fun CodigoPix(codigo: String) {
    val area = LocalClipboardManager.current
    var copiado by remember(codigo) { mutableStateOf(false) }
    // Tamanho 0 pede ao zxing a matriz mínima (com a margem branca); null se o código for recusado.
    val matriz = remember(codigo) {
        try { QRCodeWriter().encode(codigo, BarcodeFormat.QR_CODE, 0, 0) } catch (_: Exception) { null }
    }
    Column(Modifier.padding(12.dp)) {
        if (matriz != null) {
            Canvas(Modifier.size(200.dp).align(Alignment.CenterHorizontally)) {
                val modulo = size.minDimension / matriz.width
                drawRect(Color.White)
                for (y in 0 until matriz.height) for (x in 0 until matriz.width) {
                    if (matriz[x, y]) drawRect(Color.Black, Offset(x * modulo, y * modulo), Size(modulo, modulo))
                }
            }
            Spacer(Modifier.height(8.dp))
        }
        SelectionContainer {
            Text(codigo, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
        }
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
