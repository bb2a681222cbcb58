/*
 * Draws the bill summary for a comanda: the subtotal, a note on the shared amount, the service-fee
 * and cover-charge toggles with a head count, the total, and the received and remaining lines.
 * Amounts are read from the State holders, so the summary redraws when they change. Every user
 * action calls an AppViewModel method. The fee and cover toggles go through AcaoProtegida.pedir
 * when vm.exigeGerenteParaTaxa() returns true. The remaining amount is computed by the caller and
 * only displayed here.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.ResumoConta(falta: Long, conta:State<ContaCalculada>, vm:AppViewModel, protegida: AcaoProtegida, comanda:State<Comanda?>, pago:State<Long>) {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LinhaValor(rotulo = "Subtotal", centavos = conta.value.subtotal)
        // The note appears only for a positive shared subtotal; zero hides it.
        if (conta.value.subtotalCompartilhado > 0) {
            Text(
                "Sendo ${Dinheiro.reais(conta.value.subtotalCompartilhado)} lançado na mesa (rateado).",
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // With no comanda the box shows checked, which matches the 10% fallback in the
                // label. The callback ignores the new checked value and asks the view model to
                // flip whatever state it holds.
                Checkbox(
                    checked = comanda.value?.cobrarTaxaServico ?: true,
                    onCheckedChange = {
                        if (vm.exigeGerenteParaTaxa()) protegida.pedir(
                            "Mexer na taxa de serviço",
                            "Tirar os ${comanda.value?.taxaServicoPercent ?: 10}% é receita que a casa deixa de receber. Precisa do responsável."
                        ) {
                            vm.alternarTaxaServico()
                        } else {
                            vm.alternarTaxaServico()
                        }
                    }
                )
                Text(
                    "Serviço ${comanda.value?.taxaServicoPercent ?: 10}%"
                )
            }
            // The fee amount comes precomputed from ContaCalculada and is not derived from the
            // percentage here.
            Text(Dinheiro.reais(conta.value.taxaServico))
        }
        // The cover section appears only when a per-table cover above zero is set. A null comanda
        // counts as 0, so the section stays hidden.
        if ((comanda.value?.couvertMesaCentavos ?: 0L) > 0L) {
            Row(
                Modifier.fillMaxWidth(),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Unlike the service fee, a missing comanda shows the cover as unchecked.
                    Checkbox(
                        checked = comanda.value?.cobrarCouvert ?: false,
                        onCheckedChange = {
                            if (vm.exigeGerenteParaTaxa()) protegida.pedir(
                                "Mexer no couvert artístico",
                                "Tirar o couvert é receita que a casa deixa de receber."
                            ) {
                                vm.alternarCouvert()
                            } else {
                                vm.alternarCouvert()
                            }
                        }
                    )
                    // The label shows the per-person price and the charged head count from
                    // ContaCalculada, for example "Couvert R$ 20,00 × 3". The total on the right
                    // is also taken from conta, not multiplied here.
                    Text(
                        "Couvert ${Dinheiro.reais(comanda.value?.couvertMesaCentavos ?: 0L)} × ${conta.value.pessoasCobradasCouvert}"
                    )
                }
                Text(Dinheiro.reais(conta.value.couvertTotal))
            }
            // An explicit == true is used because cobrarCouvert is read through a nullable
            // comanda. Head-count controls appear only while the cover is being charged.
            if (comanda.value?.cobrarCouvert == true) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text("Pessoas na mesa", style = MaterialTheme.typography.bodyMedium)
                    IconButton({
                        // Sends the current count minus one, so 1 becomes 0. Any lower limit is
                        // left to mudarPessoasNaMesa. With a null comanda the base is 1, so minus
                        // sends 0 and plus sends 2.
                        vm.mudarPessoasNaMesa(
                            (comanda.value?.pessoasNaMesa ?: 1) - 1
                        )
                    }) {
                        Icon(
                            Icons.Default.Remove,
                            null
                        )
                    }
                    Text("${comanda.value?.pessoasNaMesa ?: 1}", style = MaterialTheme.typography.titleMedium)
                    IconButton({
                        vm.mudarPessoasNaMesa(
                            (comanda.value?.pessoasNaMesa ?: 1) + 1
                        )
                    }) {
                        Icon(
                            Icons.Default.Add,
                            null
                        )
                    }
                }
                Text(
                    "O couvert não paga taxa de serviço — ele é o cachê do artista.",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // The divider separates the breakdown lines from the total.
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.Top
        ) {
            Text("TOTAL", style = MaterialTheme.typography.titleLarge)
            Text(
                Dinheiro.reais(conta.value.total),
                style = MaterialTheme.typography.titleLarge
            )
        }
        // The received and remaining lines stay hidden until some payment above zero is recorded.
        if (pago.value > 0L) {
            LinhaValor("Já recebido", pago.value)
            LinhaValor("Falta receber", falta)
        }
    }
}
