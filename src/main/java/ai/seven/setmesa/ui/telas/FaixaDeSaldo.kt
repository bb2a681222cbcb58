/*
 * Draws a tappable warning banner about the sales licence from an EstadoLicenca, and draws nothing
 * while the situation is NORMAL. The situation picks the icon, the colour pair and both text
 * lines, and tapping anywhere on the banner calls aoTocar.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dominio.EstadoLicenca
import ai.seven.setmesa.dominio.SituacaoLicenca
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Faixa avisando o saldo de vendas, em cortesia ou bloqueado. Com saldo normal, não aparece.
 */
@Composable
fun FaixaDeSaldo(
    estado: EstadoLicenca,
    aoTocar: () -> Unit,
) {
    // Returning before any layout call means the NORMAL state leaves no gap or empty surface on
    // screen.
    if (estado.situacao == SituacaoLicenca.NORMAL) return

    val bloqueado = estado.situacao == SituacaoLicenca.BLOQUEADO
    // Only BLOQUEADO uses the error palette; every other situation that reaches here shares the
    // secondary palette.
    val cor = when (estado.situacao) {
        SituacaoLicenca.BLOQUEADO -> MaterialTheme.colorScheme.errorContainer
        else -> MaterialTheme.colorScheme.secondaryContainer
    }
    // The content colour is chosen to pair with the container colour above, so icon and text stay
    // readable on either background.
    val corDoConteudo = when (estado.situacao) {
        SituacaoLicenca.BLOQUEADO -> MaterialTheme.colorScheme.onErrorContainer
        else -> MaterialTheme.colorScheme.onSecondaryContainer
    }

    // The whole Surface is the touch target, so tapping either the icon or the text calls aoTocar.
    Surface(onClick = aoTocar, color = cor) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description because the text lines beside it carry the same
            // message.
            Icon(
                imageVector = if (bloqueado) Icons.Default.Lock else Icons.Default.Warning,
                contentDescription = null,
                tint = corDoConteudo,
            )
            Spacer(Modifier.width(12.dp))
            // Weight 1f lets the text column fill the width left after the icon and the 12 dp
            // spacer.
            Column(Modifier.weight(1f)) {
                val linha1 = when (estado.situacao) {
                    SituacaoLicenca.BLOQUEADO -> "Sem créditos — não é possível fechar vendas"
                    // With cortesiaRestante at 3, this reads "Saldo zerado · 3 vendas de
                    // cortesia".
                    SituacaoLicenca.CORTESIA -> "Saldo zerado · ${estado.cortesiaRestante} vendas de cortesia"
                    else -> "Restam ${estado.creditos} vendas"
                }
                Text(linha1, style = MaterialTheme.typography.titleMedium, color = corDoConteudo, fontWeight = FontWeight.Bold)
                // The second line follows the same three-way split by situation as the first.
                val linha2 = when (estado.situacao) {
                    SituacaoLicenca.BLOQUEADO -> "Toque aqui para inserir o código de recarga."
                    SituacaoLicenca.CORTESIA -> "Recarregue para não parar no meio do movimento."
                    else -> "Vale recarregar antes de acabar."
                }
                Text(linha2, style = MaterialTheme.typography.bodyMedium, color = corDoConteudo)
            }
        }
    }
}
