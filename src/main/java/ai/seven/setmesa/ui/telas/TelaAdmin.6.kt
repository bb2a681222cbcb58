package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Form for a new menu item. aoConfirmar runs only once name, price and category are all valid; the
 * price it receives is the converted value, not the typed text.
 */
@Composable
private fun DialogoNovoItem(
    categorias: List<Categoria>,
    aoCancelar: () -> Unit,
    aoConfirmar: (categoriaId: Long, nome: String, preco: Long, cozinha: Boolean, descricao: String) -> Unit,
) {
    // State lives only while the dialog is shown, so reopening it starts with empty fields.
    var nome by remember { mutableStateOf("") }
    var preco by remember { mutableStateOf("") }
    var descricao by remember { mutableStateOf("") }
    var cozinha by remember { mutableStateOf(true) }
    // 0L marks "no category" and keeps confirm disabled when the list is empty. This is computed
    // once, so later changes to categorias do not reset it.
    var categoriaId by remember { mutableStateOf(categorias.firstOrNull()?.id ?: 0L) }

    // Preço inválido conta como zero e deixa o botão de confirmar desabilitado.
    val precoCentavos = Dinheiro.paraCentavos(preco) ?: 0L

    AlertDialog(
        onDismissRequest = aoCancelar,
        confirmButton = {
            Button(
                enabled = nome.isNotBlank() && precoCentavos > 0 && categoriaId != 0L,
                onClick = { aoConfirmar(categoriaId, nome, precoCentavos, cozinha, descricao) },
            ) { Text("Cadastrar") }
        },
        dismissButton = {
            TextButton(onClick = aoCancelar) { Text("Cancelar") }
        },
        title = { Text("Novo item do cardápio") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // Only blank names are rejected. The name is passed on exactly as typed,
                // untrimmed.
                Campo("Nome do item", nome) { nome = it }
                Campo("Preço (ex.: 24,90)", preco, numerico = true) { preco = it }
                Campo("Descrição (opcional)", descricao) { descricao = it }
                Spacer(Modifier.height(8.dp))
                Text("Categoria", style = MaterialTheme.typography.bodyMedium)
                // With no categories, no options appear and categoriaId stays 0L.
                categorias.forEach { cat ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = categoriaId == cat.id,
                            onClick = { categoriaId = cat.id },
                        )
                        Text(cat.nome)
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Defaults to on, so items print in the kitchen unless switched off.
                    Switch(checked = cozinha, onCheckedChange = { cozinha = it })
                    Spacer(Modifier.width(10.dp))
                    Text("Imprimir na cozinha")
                }
                Text(
                    "Desligue para bebidas e itens que o próprio garçom pega no balcão.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}
