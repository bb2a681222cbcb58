/*
 * Renders one bill share as a card body: a header with name and total, the item lines, any extra
 * charges, and an action row for printing and collecting. All data comes from the caller through
 * parte, falta, imprimindo and pagamentos. The paid state is recomputed from falta and pagamentos
 * on every recomposition, so the card keeps no UI state of its own. Printing goes straight to
 * vm.imprimirViaDoCliente, while collecting is handed back to the caller through aoReceber.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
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
 * Card body for one ParteDaConta. It builds its own padded Column.
 */
@Composable
fun ParteContaCard(
    parte: ParteDaConta,
    vm: AppViewModel,
    falta: Long,
    imprimindo: Boolean,
    pagamentos: List<Pagamento>,
    aoReceber: () -> Unit,
) {
        Column(Modifier.padding(14.dp)) {
            // SpaceBetween pushes the name to the left edge and the total to the right. The total
            // is read from parte.total, not summed from the lines shown below.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(parte.nome, style = MaterialTheme.typography.titleMedium)
                Text(
                    Dinheiro.reais(parte.total),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            // The spacer is added only when items exist, so a share with no items shows its
            // charges right under the header without an extra gap.
            if (parte.itens.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                for (it in parte.itens) {
                    // The line subtotal is worked out here rather than read from the item, for
                    // example 2 × 1500 centavos gives 3000, which is passed to Dinheiro.reais.
                    Text(
                        "${it.quantidade}x ${it.nomeItem} · ${Dinheiro.reais(it.quantidade * it.precoUnitCentavos)}",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // This line, like the service and couvert lines below, appears only for a strictly
            // positive amount, so zero or negative values hide it.
            if (parte.rateioDaMesa > 0) Text(
                "Parte da mesa: ${Dinheiro.reais(parte.rateioDaMesa)}",
                style = MaterialTheme.typography.bodyMedium
            )
            if (parte.taxaServico > 0) Text(
                "Serviço: ${Dinheiro.reais(parte.taxaServico)}",
                style = MaterialTheme.typography.bodyMedium
            )
            if (parte.couvert > 0) Text(
                "Couvert: ${Dinheiro.reais(parte.couvert)}",
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // remember is keyed on vm and parte, so the click lambda is rebuilt when either
                // changes and always prints the current share. The button is disabled while
                // imprimindo is true.
                OutlinedButton(
                    onClick = remember(vm, parte) { { vm.imprimirViaDoCliente(parte) } },
                    enabled = !imprimindo
                ) {
                    // The content description is null because the "Cupom" text already labels the
                    // button.
                    Icon(Icons.Filled.Print, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Cupom")
                }
                // Parte já quitada: nada falta, ou há pagamento marcado para esta parte ou do mesmo cliente
                val jaRecebeu =
                    falta <= 0 || pagamentos.any { "parte:${parte.chave}" in it.observacao } ||
                            (parte.clienteId != null && pagamentos.any { it.clienteId == parte.clienteId })
                // Once received, a disabled tonal button shows FaltaLabelContent(falta) in place
                // of Receber, so the part cannot be collected twice from this card. Receber only
                // calls aoReceber.
                if (jaRecebeu) FilledTonalButton(
                    onClick = remember { {} },
                    enabled = false
                ) { FaltaLabelContent(falta) }
                else Button(
                    onClick = aoReceber
                ) { Text("Receber") }
            }
        }
}
