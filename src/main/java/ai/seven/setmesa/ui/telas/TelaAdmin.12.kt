package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.impressao.ImpressoraRede
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Seletor de uma impressora: lista os DISPOSITIVOS BLUETOOTH PAREADOS e um ENDEREÇO DE REDE (WiFi ou cabo).
 * A impressora marcada tem o seu botão "Testar". [macAtual] é o valor salvo (MAC Bluetooth ou endereço de
 * rede); fica marcado o que casar.
 */
@Composable
private fun SeletorImpressora(
    titulo: String,
    explicacao: String,
    pareadas: List<ImpressoraPareada>,
    macAtual: String,
    imprimindo: Boolean,
    aoEscolher: (String) -> Unit,
    aoTestar: (String, String) -> Unit,
) {
    Column {
        Text(titulo, style = MaterialTheme.typography.titleMedium)
        Text(explicacao, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(6.dp))
        pareadas.forEach { imp ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Marked only on exact string equality between the saved value and this MAC.
                RadioButton(selected = macAtual == imp.mac, onClick = { aoEscolher(imp.mac) })
                Column(Modifier.weight(1f)) {
                    Text(imp.nome)
                    Text(imp.mac, style = MaterialTheme.typography.bodyMedium)
                }
                // Only the marked printer gets a test button, and it is disabled while a print is
                // running.
                if (macAtual == imp.mac) {
                    TextButton(onClick = { aoTestar(imp.mac, imp.nome) }, enabled = !imprimindo) { Text("Testar") }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Opção pela rede: o campo começa com o valor salvo quando ele já é um endereço de rede.
        val ehRede = ImpressoraRede.ehEnderecoDeRede(macAtual)
        val enderecoRede =
            remember(macAtual) {
                mutableStateOf(if (ehRede) macAtual else "")
            }
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = ehRede,
                onClick = { aoEscolher(enderecoRede.value.trim()) },
            )
            Text("Pela rede (WiFi ou cabo)", style = MaterialTheme.typography.bodyMedium)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = enderecoRede.value,
                onValueChange = { enderecoRede.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Endereço (IP)") },
                placeholder = { Text("ex.: 192.168.1.50") },
                supportingText = {
                    Text("Auto-resolve a cada etiqueta se o IP mudar")
                },
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            Column {
                TextButton(onClick = { aoEscolher(enderecoRede.value.trim()) }, enabled = enderecoRede.value.isNotBlank()) { Text("Usar") }
                // Tests whatever is in the field, even if it has not been saved with "Usar".
                TextButton(onClick = { aoTestar(enderecoRede.value.trim(), "Rede") }, enabled = enderecoRede.value.isNotBlank() && !imprimindo) { Text("Testar") }
            }
        }
    }
}
