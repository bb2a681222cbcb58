/*
 * Renders the closing summary of a cashier shift as a column inside the caller's ColumnScope. It
 * shows the shift number and employee, the total received, the cash counted and its difference,
 * and the closing time. Figures come from the fechamento state when it holds a summary, and the
 * plain total serves as a fallback. Its two buttons hand control back to AppViewModel, either to
 * open a new shift or to mark the summary as read and leave through the caller's callback.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.ui.ResumoFechamento
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.abs

@Composable
fun ColumnScope.FechamentoTurno(
    turno: Turno?,
    funcionario: Funcionario?,
    total: Long,
    fechamento: State<ResumoFechamento?>,
    vm: AppViewModel,
    aoFecharCaixa: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Caixa fechado", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // A missing employee leaves the name blank rather than printing a placeholder.
        Text("Turno nº ${turno?.id} · ${funcionario?.nome ?: ""}", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Total recebido", fontWeight = FontWeight.Bold)
            // When fechamento has no summary or no received total, the total parameter is shown
            // instead.
            Text(Dinheiro.reais(fechamento.value?.totalRecebido ?: total), fontWeight = FontWeight.Bold)
        }
        // The counted-cash row appears only when the summary carries a counted amount.
        fechamento.value?.dinheiroContado?.let { contado ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text("Contado na gaveta")
                Text(Dinheiro.reais(contado))
            }
        }
        // A positive difference means extra cash and a negative one a shortfall, so -500 prints
        // "Faltou" followed by Dinheiro.reais(500), with the sign carried only by the word.
        fechamento.value?.diferenca?.let { diferenca ->
            if (diferenca != 0L) {
                Text((if (diferenca > 0) "Sobrou " else "Faltou ") + "${Dinheiro.reais(abs(diferenca))} na gaveta.", fontWeight = FontWeight.Bold)
            } else {
                Text("Gaveta bateu certinho.")
            }
        }
        // A shift with no closing time shows "-" here.
        Text("Fechado em " + (turno?.fechadoEm?.let { Datas.completa(it) } ?: "-"), style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(14.dp))
        Text("Este fechamento já está gravado. Ele aparece no histórico dos 30 dias mesmo depois que você sair.", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both buttons take weight 1f, so they split the row's width equally.
            OutlinedButton(onClick = { vm.abrirNovoTurno() }, modifier = Modifier.weight(1f)) { Text("Abrir novo turno") }
            // The summary is marked as read in the view model before the caller's callback runs.
            Button(onClick = { vm.fechamentoLido(); aoFecharCaixa() }, modifier = Modifier.weight(1f)) { Text("Voltar") }
        }
    }
}
