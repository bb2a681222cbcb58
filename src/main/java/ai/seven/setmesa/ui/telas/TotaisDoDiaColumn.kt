/*
 * Shows a day's payment totals in a padded column. It draws one label/amount row per payment
 * method in a fixed order, then a divider and a bold grand-total row. Because it reads
 * totaisDoDia.value during composition, the column recomposes whenever that State changes.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.TotaisDoDia(totaisDoDia: State<List<TotalPorForma>>) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {  // DINHEIRO, DEBITO, CREDITO, PIX, OUTRO
            // This list sets the display order, whatever order the incoming list uses.
            val ordemDia = listOf(
                FormaPagamento.DINHEIRO,
                FormaPagamento.DEBITO,
                FormaPagamento.CREDITO,
                FormaPagamento.PIX,
                FormaPagamento.OUTRO
            )
            ordemDia.forEach { forma ->
                val total = totaisDoDia.value.firstOrNull { it.forma == forma }?.total ?: 0L
                // Zero and negative totals get no row.
                if (total > 0L) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(rotuloForma(forma))
                        Text(Dinheiro.reais(total))
                    }
                }
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text("RECEBIDO HOJE", fontWeight = FontWeight.Bold)
                // Sums every entry, repeats included, so the grand total can differ from the rows
                // shown. For example, entries DEBITO 300 and DEBITO 200 show one row of 300 but a
                // total of 500.
                val total = totaisDoDia.value.fold(0L) { acc, t -> acc + t.total }
                Text(Dinheiro.reais(total), fontWeight = FontWeight.Bold)
            }
        }
    }
