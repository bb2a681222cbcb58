/*
 * Renders the dining-room screen from several view-model flows collected as Compose state. The top
 * bar shows the establishment and the logged-in employee, the bottom mode bar shows delivery-queue
 * and in-preparation counts, and the body stacks a balance strip, two summary cards and an
 * adaptive grid of table cards. The session employee's cargo decides whether Admin appears and
 * where a tap on the balance strip leads. Tapping a table asks the view model to open it and
 * navigates only from its callback. Two dialogs are drawn after the Scaffold: the protected-action
 * dialog and the own-password dialog, which a local flag controls.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.MesaComStatus
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/** Salão: grade de mesas com resumo de ocupação, faixa de saldo e barra de modos. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaSalao(
    vm: AppViewModel,
    aoAbrirComanda: () -> Unit,
    aoIrParaCaixa: () -> Unit,
    aoIrParaAdmin: () -> Unit,
    aoIrParaBalcao: () -> Unit,
    aoIrParaPreparo: () -> Unit,
    aoIrParaFila: () -> Unit,
    aoSair: () -> Unit,
) {
    // Each collectAsState makes this screen recompose when its flow emits, so the occupancy count
    // and the open total below are recomputed from the latest snapshot every time.
    val mesas by vm.salao.collectAsState()
    val sessao by vm.sessao.collectAsState()
    val estab by vm.estabelecimento.collectAsState()
    val fila by vm.filaDeEntrega.collectAsState()
    val emPreparo by vm.emPreparo.collectAsState()
    val saldo by vm.estadoLicenca.collectAsState()
    // The returned dialogoAcao composable must be invoked in this composition for the
    // protected-action dialog to show, which happens after the Scaffold.
    val (acao, dialogoAcao) = lembrarAcaoProtegida(vm)
    // Kept with remember rather than rememberSaveable, so the open dialog is dismissed if the
    // activity is recreated.
    var dialogoTrocarSenha by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(estab.nome, style = MaterialTheme.typography.titleMedium)
                        // With no logged-in funcionario, only the establishment name is shown.
                        sessao.funcionario?.let { Text(it.nome, style = MaterialTheme.typography.bodySmall) }
                    }
                },
                actions = {
                    if (sessao.funcionario?.cargo == Cargo.GERENTE) {
                        // Only GERENTE sees Admin; a null funcionario compares unequal and hides
                        // it.
                        TextButton(onClick = aoIrParaAdmin) { Text("Admin") }
                    }
                    TextButton(onClick = aoIrParaCaixa) { Text("Caixa") }
                    TextButton(onClick = { dialogoTrocarSenha = true }) { Text("Senha") }
                    TextButton(onClick = aoSair) { Text("Sair") }
                },
            )
        },
        bottomBar = {
            // O modo atual (mesas) não navega para lugar nenhum.
            BarraModos(
                Modo.MESAS, fila.size, emPreparo.map { it.comandaId }.distinct().size,
                {}, aoIrParaBalcao, aoIrParaPreparo, aoIrParaFila,
            )
        },
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            // A manager is taken straight to Admin, while any other role, or no employee, just
            // gets a notice through vm.avisar.
            FaixaDeSaldo(saldo, aoTocar = {
                if (sessao.funcionario?.cargo == Cargo.GERENTE) aoIrParaAdmin()
                else vm.avisar("Avise o responsável: a recarga fica em Administração > Meu plano.")
            })
            // A table counts as occupied exactly when it has a comandaId, the same test CartaoMesa
            // uses to choose its colour.
            val ocupadas = mesas.count { it.comandaId != null }
            // Sums totalCentavos over every table in the list, not only occupied ones, and
            // Dinheiro.reais formats the cents for display.
            val totalAberto = mesas.sumOf { it.totalCentavos }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // With 3 of 10 tables holding a comanda this reads "3 de 10"; weight(1f) on both
                // cards splits the row evenly.
                Cartao(titulo = "Mesas ocupadas", valor = "$ocupadas de ${mesas.size}", Modifier.weight(1f))
                Cartao(titulo = "Em aberto no salão", valor = Dinheiro.reais(totalAberto), Modifier.weight(1f))
            }

            // Adaptive fits as many columns of at least 156dp as it can: on a 360dp-wide screen,
            // 328dp remains after padding, and (328 + 12) / (156 + 12) gives 2 columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(156.dp),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by id keeps each card's identity stable when the list changes;
                // LazyVerticalGrid throws if two tables share an id.
                items(mesas, key = { it.id }) { mesa ->
                    CartaoMesa(mesa) {
                        // The comanda screen opens once the view model has opened or resumed the
                        // table's comanda.
                        vm.abrirMesa(mesa.id) { aoAbrirComanda() }
                    }
                }
            }
        }
    }
    // Called outside the Scaffold so the dialog overlays the whole screen.
    dialogoAcao()
    if (dialogoTrocarSenha) {
        // Closing clears the flag, which removes the dialog from composition.
        DialogoTrocarMinhaSenha(vm, aoFechar = { dialogoTrocarSenha = false })
    }
}

/** Diálogo para o funcionário logado trocar a própria senha (mínimo de 4 dígitos em cada campo). */
@Composable
private fun DialogoTrocarMinhaSenha(vm: AppViewModel, aoFechar: () -> Unit) {
    // These fields are remembered only while the dialog is composed, so reopening it starts with
    // both empty.
    var atual by remember { mutableStateOf("") }
    var nova by remember { mutableStateOf("") }
    // The confirm button calls trocarMinhaSenha and closes the dialog immediately, without waiting
    // for any result; it stays disabled until both fields have at least 4 characters.
    AlertDialog(
        onDismissRequest = aoFechar,
        title = { Text("Trocar minha senha") },
        text = {
            Column {
                // NumberPassword only changes the keyboard shown, and the visual transformation
                // masks the typed characters.
                OutlinedTextField(atual, { atual = it }, label = { Text("Senha atual") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(nova, { nova = it }, label = { Text("Nova senha") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = {
            Button(onClick = { vm.trocarMinhaSenha(atual, nova); aoFechar() },
                enabled = atual.length >= 4 && nova.length >= 4) { Text("Trocar senha") }
        },
        dismissButton = { TextButton(onClick = aoFechar) { Text("Cancelar") } },
    )
}

/**
 * Summary card with a label over a value; the caller's modifier is applied to the Card so Row
 * weights can size it.
 */
@Composable
private fun Cartao(titulo: String, valor: String, modifier: Modifier = Modifier) {
    Card(modifier) {
        Column(Modifier.padding(14.dp)) {
            Text(titulo, style = MaterialTheme.typography.bodyMedium)
            Text(valor, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/** Bloco de uma mesa no salão: nome, total em aberto e tempo ocupada. */
@Composable
internal fun CartaoMesa(mesa: MesaComStatus, aoTocar: () -> Unit) {
    // Same occupancy rule as the salon counter: a non-null comandaId.
    val ocupada = mesa.comandaId != null
    // Passing onClick to Card makes the whole block tappable, and the fixed 132dp height keeps
    // every grid row the same height.
    Card(
        onClick = aoTocar,
        modifier = Modifier.height(132.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (ocupada) MaterialTheme.colorScheme.secondaryContainer
            else MaterialTheme.colorScheme.surface,
        ),
    ) {
        // SpaceBetween pins the table name to the top and the status block to the bottom of the
        // card.
        Column(Modifier.fillMaxSize().padding(14.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Text(mesa.nome, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            if (ocupada) {
                Column {
                    Text(Dinheiro.reais(mesa.totalCentavos), style = MaterialTheme.typography.titleMedium)
                    // An occupied table with a null abertaEm shows its total but no elapsed-time
                    // line.
                    mesa.abertaEm?.let {
                        Text("há ${Datas.duracao(it)}", style = MaterialTheme.typography.bodyMedium)
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Free tables show only this hint, and the same tap callback opens them
                    // through vm.abrirMesa.
                    Text("Livre · toque para abrir", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
