package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Dialog that lists the sales waiting for internet, with their order numbers,
// table names, closing times and totals.
@Composable
private fun DialogoVendasPendentes(vendas: List<VendaPendente>, aoFechar: () -> Unit) {
    // Tapping outside and tapping "Entendi" both just call aoFechar. The dialog only informs and
    // takes no action on the sales.
    AlertDialog(
        onDismissRequest = aoFechar,
        confirmButton = { Button(onClick = aoFechar) { Text("Entendi") } },
        title = { Text("${vendas.size} venda(s) esperando internet") },
        text = {
            Column {
                Text(
                    "Estas vendas já estão registradas no aparelho e sobem sozinhas " +
                        "quando houver sinal. Nada se perde.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // Capped at 360 dp and scrollable, so a long backlog scrolls inside the dialog and
                // never pushes the confirm button off screen.
                Column(
                    Modifier
                        .heightIn(max = 360.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // With an empty list, only the explanation is shown and the title reads "0
                    // venda(s)".
                    vendas.forEach { v ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 6.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column {
                                // When numeroPedido is null, only "Pedido" is shown, with no
                                // number.
                                Text(
                                    v.numeroPedido?.let { "Pedido nº $it" } ?: "Pedido",
                                    fontWeight = FontWeight.SemiBold,
                                )
                                // A sale with no table name shows as "Balcão", and one with no
                                // closing time shows "—" in place of the time.
                                Text(
                                    "${v.nomeMesa ?: "Balcão"} · ${v.fechadaEm?.let(Datas::completa) ?: "—"}",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            Text(Dinheiro.reais(v.totalCentavos), fontWeight = FontWeight.Bold)
                        }
                        HorizontalDivider()
                    }
                }
            }
        },
    )
}
