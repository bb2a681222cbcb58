/*
 * Renders one card for an order of the day in the cashier list, showing the place, the order
 * number, the consumption total, the staff member, the opening time and a status derived from two
 * flags. The card only reads ComandaDoDia. Its actions go back through the view model: reprinting
 * by comanda id, and, for open or awaiting-delivery orders, selecting the comanda before calling
 * the caller's aoAbrirConta. As an extension on ColumnScope, it can only be called inside a
 * Column.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.ComandaDoDia
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.ui.AppViewModel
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Um pedido do dia no caixa: reimprimir e, se aberto ou esperando entrega, abrir a conta.
 */
@Composable
fun ColumnScope.ComandaDoDiaItem(
    comanda: ComandaDoDia,
    emAberto: Boolean,
    esperando: Boolean,
    vm: AppViewModel,
    aoAbrirConta: () -> Unit,
    imprimindo: Boolean,
) {
        // Inner padded column stacks the header row, the status line, an optional balance line and
        // the button row from top to bottom.
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                    content = {
                        Text(
                            text = buildString {
                                // BALCAO gets a fixed label. Any other type shows nomeMesa,
                                // falling back to "Mesa" when it is null.
                                append(
                                    when (comanda.tipo) {
                                        TipoAtendimento.BALCAO -> "Balcão"
                                        else -> comanda.nomeMesa ?: "Mesa"
                                    }
                                )
                                // The number suffix is added only when numeroPedido is non-null;
                                // for example, BALCAO with number 42 reads "Balcão · nº 42".
                                comanda.numeroPedido?.let { append(" · nº $it") }
                            },
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = Dinheiro.reais(comanda.consumoCentavos),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                )

                Text(
                    text = buildString {
                        // A missing staff name is shown as a dash, so the line always has its
                        // three separated parts.
                        append(comanda.funcionario ?: "-")
                        append(" · ")
                        append(Datas.hora(comanda.abertaEm))
                        append(" · ")
                        append(
                            when {
                                // The branch order matters: emAberto is checked first, so if both
                                // flags are true the status is "EM ABERTO", and if neither is true
                                // it is "fechado".
                                emAberto -> "EM ABERTO"
                                esperando -> "pago, esperando entrega"
                                else -> "fechado"
                            }
                        )
                    },
                    style = MaterialTheme.typography.bodySmall,
                )

                if (comanda.pagoCentavos > 0L && comanda.pagoCentavos < comanda.consumoCentavos) {
                    // Shown only for a partial payment. With pago 2000 and consumo 5000 centavos,
                    // it shows 2000 received and 3000 remaining, each formatted by Dinheiro.reais.
                    // A payment of zero, or one at or above consumption, hides the line.
                    Text(
                        text = "Recebido ${Dinheiro.reais(comanda.pagoCentavos)} · " +
                                "falta ${Dinheiro.reais(comanda.consumoCentavos - comanda.pagoCentavos)}",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                Spacer(modifier = Modifier.height(6.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                    content = {
                        val onReimprimir = remember(vm, comanda) {
                            { vm.reimprimirComanda(comanda.comandaId) }
                        }
                        OutlinedButton(
                            onClick = onReimprimir,
                            enabled = !imprimindo,
                            content = {
                                Text(text = "Reimprimir")
                            }
                        )

                        if (emAberto || esperando) {
                            // Keyed on the view model, the comanda and the callback, so the click
                            // lambda is rebuilt when any of them changes.
                            val onAbrir = remember(vm, comanda, aoAbrirConta) {
                                {
                                    // Selects first and then calls aoAbrirConta, so the view model
                                    // has already received this comanda id when the callback runs.
                                    vm.selecionarComanda(comanda.comandaId)
                                    aoAbrirConta()
                                    // Gives the lambda an explicit Unit result, matching onClick's
                                    // () -> Unit type.
                                    Unit
                                }
                            }
                            // Unlike the reprint button, this one is not disabled while imprimindo
                            // is true.
                            Button(
                                onClick = onAbrir,
                                content = {
                                    Text(text = "Abrir conta")
                                },
                            )
                        }
                    }
                )
            }
        )
}
