/*
 * Draws a cash summary inside a column: one row per payment form in a fixed order, a divider, a
 * total row and a count of accounts served. Per-form amounts come from the resumo state, but the
 * total is passed in rather than summed from those rows. Reading resumo.value and quantidade.value
 * here makes the card recompose when either state changes.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.ResumoRecebido(resumo: State<List<TotalPorForma>>, total: Long, quantidade: State<Int>) {
    Column(Modifier.padding(16.dp)) {
        // This list sets the row order, whatever order the entries in resumo have.
        val ordem = listOf(
            FormaPagamento.DINHEIRO, FormaPagamento.DEBITO,
            FormaPagamento.CREDITO, FormaPagamento.PIX, FormaPagamento.OUTRO,
        )
        // Every payment form is listed; forms without a total show zero
        ordem.forEach { forma ->
            val v = resumo.value.firstOrNull { it.forma == forma }?.total ?: 0L
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                Text(rotuloForma(forma)); Text(Dinheiro.reais(v))
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
            Text("TOTAL", style = MaterialTheme.typography.titleMedium)
            Text(Dinheiro.reais(total), style = MaterialTheme.typography.titleMedium)
        }
        Text("Contas atendidas: ${quantidade.value}", style = MaterialTheme.typography.bodyMedium)
    }
}
