package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.impressao.Impressora
import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Datas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * ---- Aba: IMPRESSORAS ----
 */
@Composable
fun AbaImpressoras(vm: AppViewModel) {
    val est by vm.estabelecimento.collectAsState()
    var pareadas by remember { mutableStateOf<List<ImpressoraPareada>>(emptyList()) }
    val imprimindo by vm.imprimindo.collectAsState()

    // Reads the paired list once, when this tab first enters composition. After that it refreshes
    // only through the button below. The list lives in remember, so it is read again each time the
    // tab re-enters composition.
    LaunchedEffect(Unit) { pareadas = vm.impressorasPareadas() }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("Dois jeitos de ligar", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "POR BLUETOOTH — sem WiFi e sem internet, para quiosque e feira.\n" +
                "Ligue a impressora, pareie nas Configurações do Android (a senha costuma ser 0000 ou 1234), " +
                "volte aqui e escolha na lista. Um celular por impressora.\n\n" +
                "PELA REDE — uma impressora atendendo VÁRIOS celulares ao mesmo tempo.\n" +
                "Coloque a impressora e os celulares na mesma rede (o roteador do local, ou o compartilhamento " +
                "de conexão de um celular) e digite o endereço dela abaixo. Vale para qualquer impressora térmica " +
                "de rede, de qualquer marca.\n\n" +
                "Impressora de papel comum, de jato de tinta ou laser, não funciona: ela não entende a linguagem " +
                "de cupom.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = { pareadas = vm.impressorasPareadas() }) {
            Text("ATUALIZAR LISTA")
        }
        Spacer(Modifier.height(16.dp))

        // The selectors still render when the list is empty, so "Nenhuma" stays selectable and a
        // saved address still shows.
        if (pareadas.isEmpty()) {
            Text(
                "Nenhuma impressora pareada encontrada. Pareie primeiro nas Configurações do Android.",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        SeletorImpressora(
            titulo = "Impressora da COZINHA",
            ajuda = "Onde sai o pedido para os cozinheiros.",
            pareadas = pareadas,
            atualMac = est.impressoraCozinhaMac,
            imprimindo = imprimindo,
            onSelecionar = { selecionarImpressoraCozinha(vm, est, it) },
            onTeste = { mac, nome -> vm.testarImpressora(mac, nome) }
        )

        Spacer(Modifier.height(20.dp))
        SeletorImpressora(
            titulo = "Impressora do CAIXA",
            ajuda = "Onde saem as contas e o fechamento. Se ficar vazia, usa a da cozinha.",
            pareadas = pareadas,
            atualMac = est.impressoraCaixaMac,
            imprimindo = imprimindo,
            onSelecionar = { selecionarImpressoraCaixa(vm, est, it) },
            onTeste = { mac, nome -> vm.testarImpressora(mac, nome) }
        )

        Spacer(Modifier.height(20.dp))
        Text("Largura do papel", style = MaterialTheme.typography.titleMedium)
        // Bobina de 58mm = 32 colunas de caracteres em tamanho normal; de 80mm = 48.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Selection is an exact match on 32 or 48. Any other stored width leaves both options
            // unselected until one is tapped.
            RadioButton(selected = est.larguraImpressao == 32, onClick = { definirBobina58(vm, est) })
            Text("Bobina 58 mm (a mais comum)")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = est.larguraImpressao == 48, onClick = { definirBobina80(vm, est) })
            Text("Bobina 80 mm")
        }

        Spacer(Modifier.height(26.dp))
        val pendentes by vm.filaDeImpressao.collectAsState()
        Text("Fila de impressão", style = MaterialTheme.typography.titleMedium)
        Text(
            "Cada envio para a cozinha vira um cupom guardado aqui. O app tenta imprimir sozinho até sair — " +
                "nada se perde se a impressora estiver desligada ou fora de alcance.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(10.dp))
        if (pendentes.isEmpty()) {
            Card {
                Text("Nenhum cupom pendente ✓", Modifier.padding(16.dp))
            }
        } else {
            OutlinedButton(onClick = { vm.tentarImprimirAgora() }) {
                Text("IMPRIMIR TUDO AGORA")
            }
            Spacer(Modifier.height(8.dp))
            pendentes.forEach { trabalho ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Column(Modifier.padding(14.dp)) {
                        Text(trabalho.titulo, fontWeight = FontWeight.Bold)
                        Text(
                            Datas.hora(trabalho.criadoEm) + " · " + Impressora.descrever(trabalho.destino) +
                                (if (trabalho.tentativas > 0) " · ${trabalho.tentativas} tentativa(s)" else ""),
                            style = MaterialTheme.typography.bodySmall
                        )
                        // The error line is hidden while the last error is blank or whitespace.
                        if (trabalho.ultimoErro.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                trabalho.ultimoErro,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        Spacer(Modifier.height(6.dp))
                        // Cancels by id, so the job is removed whatever its position in the queue.
                        TextButton(onClick = { vm.cancelarImpressao(trabalho.id) }) { Text("CANCELAR") }
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SeletorImpressora(
    titulo: String,
    ajuda: String,
    pareadas: List<ImpressoraPareada>,
    atualMac: String,
    imprimindo: Boolean,
    onSelecionar: (String) -> Unit,
    onTeste: (mac: String, nome: String) -> Unit
) {
    var expandido by remember { mutableStateOf(false) }
    // A blank MAC means no printer is chosen. The field then shows the same text as the "Nenhuma"
    // menu item, and otherwise shows the raw address rather than the device name.
    val rotulo = atualMac.ifBlank { "Nenhuma (imprime na tela)" }

    Text(titulo, style = MaterialTheme.typography.titleMedium)
    Text(ajuda, style = MaterialTheme.typography.bodySmall)
    Spacer(Modifier.height(6.dp))
    ExposedDropdownMenuBox(expanded = expandido, onExpandedChange = { expandido = it }) {
        OutlinedTextField(
            value = rotulo,
            onValueChange = {},
            readOnly = true,
            label = { Text("Impressora") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandido) },
            colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
            modifier = Modifier.menuAnchor().fillMaxWidth()
        )
        ExposedDropdownMenu(expanded = expandido, onDismissRequest = { expandido = false }) {
            DropdownMenuItem(
                text = { Text("Nenhuma (imprime na tela)") },
                onClick = { expandido = false; onSelecionar("") }
            )
            pareadas.forEach { imp ->
                DropdownMenuItem(
                    text = { Text(imp.nome) },
                    onClick = { expandido = false; onSelecionar(imp.endereco) }
                )
            }
        }
    }
    // The test button appears only when an address is set, so onTeste never gets a blank MAC.
    if (atualMac.isNotBlank()) {
        TextButton(
            onClick = { onTeste(atualMac, titulo.removePrefix("Impressora da ").removePrefix("Impressora do ")) },
            enabled = !imprimindo
        ) {
            Text(if (imprimindo) "IMPRIMINDO…" else "IMPRIMIR CUPOM DE TESTE")
        }
    }
}
