/*
 * Implements the login screen: the user first taps their name in the list of active employees,
 * then types a numeric PIN on an on-screen keypad. All input state is held in remembered local
 * variables. Checking or saving the PIN is handed to the view model through `entrar` or
 * `criarPropriaSenha`, with `aoEntrar` passed along. An account whose `senhaHash` is blank goes
 * through a two-step create-and-confirm flow on the same keypad instead of the normal login. Two
 * dialogs sit on top of the screen: the "forgot password" dialog, opened by a local flag, and the
 * new recovery code dialog, driven by `vm.codigoRecuperacao` and dismissed through
 * `vm.codigoRecuperacaoLido()`.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.ui.AppViewModel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Login tocando o próprio nome (sem digitar número) + senha só de números. */
@Composable
fun TelaLogin(vm: AppViewModel, aoEntrar: () -> Unit) {
    // Collected as state so the screen recomposes when the view model publishes a new list; the
    // `LaunchedEffect` below is keyed on this value.
    val funcionarios by vm.funcionariosAtivos.collectAsState()
    val estabelecimento by vm.estabelecimento.collectAsState()

    // Null means the name list is shown; non-null means the keypad is shown for that employee.
    // Every place that changes it also resets `senha`, `confirmacao` and `confirmando`, so digits
    // never carry over between people.
    var selecionado by remember { mutableStateOf<Funcionario?>(null) }
    var senha by remember { mutableStateOf("") }

    // Com um único funcionário ativo, a tela já abre com ele selecionado e
    // mostra direto o teclado de senha. Com 2+ funcionários a lista completa
    // continua aparecendo normalmente.
    LaunchedEffect(funcionarios) {
        // The effect only reruns when `funcionarios` changes. So after "Trocar" with a single
        // employee, the list stays visible instead of reselecting them, until the list itself
        // emits a new value.
        if (selecionado == null && funcionarios.size == 1) {
            selecionado = funcionarios.first()
        }
    }

    // Conta sem senha: a própria pessoa digita a senha e confirma antes de
    // entrar. [confirmando] troca a tela entre "crie" e "digite de novo"
    // dentro do mesmo teclado.
    var confirmacao by remember { mutableStateOf("") }
    var confirmando by remember { mutableStateOf(false) }
    val minhaConta = selecionado
    // `isBlank() == true` makes a null hash count as "has a password" (null is not equal to true).
    // Only a non-null blank hash, such as "" or "  ", enters the create flow.
    val criarSenha = minhaConta != null && minhaConta.senhaHash?.isBlank() == true

    // Esqueceu a senha: diálogo de recuperação e código gerado pelo VM.
    var recuperando by remember { mutableStateOf(false) }
    // While this holds a non-null code, `DialogoCodigoGerado` is drawn over the rest of the
    // screen, whichever branch is showing.
    val codigoNovo by vm.codigoRecuperacao.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(12.dp))
        Text(
            estabelecimento.nome,
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
        )
        Text("SET Mesa · atendimento · versão 1.3", style = MaterialTheme.typography.bodyMedium)
        Text(
            "Produto desenvolvido por ACME SISTEMAS",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(20.dp))

        if (selecionado == null) {
            Text("Quem está entrando?", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))
            // `weight(1f)` lets the list take the remaining height, so the empty-list text and the
            // "Esqueci minha senha" button stay visible below it even with many names.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Selecting a name clears all three input fields and leaves confirmation mode, so
                // the keypad starts empty.
                items(funcionarios) { f ->
                    Button(onClick = { selecionado = f; senha = ""; confirmacao = ""; confirmando = false }) { Text(f.nome) }
                }
            }
            // With an empty list the `LazyColumn` draws nothing, so this text is the only content
            // between the heading and the recovery button.
            if (funcionarios.isEmpty()) {
                Text(
                    "Nenhum funcionário cadastrado ainda.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = { recuperando = true }) { Text("Esqueci minha senha") }
        } else {
            val quem = selecionado!!
            Text(quem.nome, style = MaterialTheme.typography.titleLarge)
            Text(
                rotuloCargo(quem.cargo),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(10.dp))
            if (criarSenha) {
                Text(
                    if (!confirmando) "Crie a SUA senha" else "Digite de novo para confirmar",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
                Text(
                    "De 4 a 6 números. Essa senha é sua — nem o gerente vê.",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            } else {
                Text("Digite sua senha", style = MaterialTheme.typography.titleMedium)
            }
            Spacer(Modifier.height(16.dp))

            // Picks which buffer the dots reflect. After typing 1234 and pressing "Seguir", the
            // dots drop back to zero because `confirmacao` is still empty.
            val digitada = if (criarSenha && confirmando) confirmacao else senha

            // indicador de bolinhas (até 6 dígitos)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Always six dots; filled ones equal the buffer length, which `aoDigitar` caps at
                // 6, so the count never exceeds the dots drawn.
                repeat(6) { i ->
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .background(
                                if (i < digitada.length) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.surfaceVariant
                            )
                    )
                }
            }

            Spacer(Modifier.height(22.dp))

            // The confirm key reads "Seguir" on the first create step, "Criar" on the second, and
            // "Entrar" for a normal login.
            TecladoNumerico(
                rotuloConfirmar =
                    if (criarSenha && !confirmando) "Seguir"
                    else if (criarSenha) "Criar" else "Entrar",
                aoDigitar = { d ->
                    if (criarSenha && confirmando) {
                        // Both buffers stop growing at 6 digits; further key presses are ignored
                        // silently.
                        if (confirmacao.length < 6) confirmacao += d
                    } else if (senha.length < 6) senha += d
                },
                aoApagar = {
                    if (criarSenha && confirmando) confirmacao = confirmacao.dropLast(1)
                    else senha = senha.dropLast(1)
                },
                aoConfirmar = {
                    val conta = selecionado
                    if (conta != null) {
                        // Normal login: an empty PIN is ignored; otherwise the employee id, the
                        // typed PIN and `aoEntrar` are passed to the view model.
                        if (!criarSenha) {
                            if (senha.isNotEmpty()) vm.entrar(conta.id, senha, aoEntrar)
                        } else if (!confirmando) {
                            // The first create step needs at least 4 digits; with 3, pressing
                            // "Seguir" does nothing and shows no message. Together with the
                            // 6-digit cap this enforces the "4 a 6 números" hint.
                            if (senha.length >= 4) confirmando = true
                        } else if (confirmacao != senha) {
                            // A mismatch, such as 1234 then 1243, shows a warning through the view
                            // model and restarts the create flow from an empty first step.
                            vm.avisar("As duas senhas não bateram. Comece de novo.")
                            senha = ""; confirmacao = ""; confirmando = false
                        } else {
                            // Both buffers are equal here, so passing `senha` sends the confirmed
                            // PIN.
                            vm.criarPropriaSenha(conta.id, senha, aoEntrar)
                        }
                    }
                },
            )

            Spacer(Modifier.height(14.dp))
            // Returns to the name list with all input cleared.
            TextButton(onClick = { selecionado = null; senha = ""; confirmacao = ""; confirmando = false }) {
                Text("Trocar")
            }
        }
    }

    // The dialog is composed outside the `Column` so it floats over either branch; closing it only
    // clears the flag.
    if (recuperando) {
        DialogoRecuperacao(
            vm = vm,
            aoFechar = { recuperando = false },
        )
    }

    // Closing asks the view model to mark the code as read. The dialog remains as long as
    // `codigoRecuperacao` still emits a non-null value.
    codigoNovo?.let { codigo ->
        DialogoCodigoGerado(
            codigo = codigo,
            aoFechar = { vm.codigoRecuperacaoLido() },
        )
    }
}

/**
 * Caminho do "esqueci a senha": orientação para garçom/caixa e campo do
 * código de recuperação para o dono.
 */
@Composable
private fun DialogoRecuperacao(vm: AppViewModel, aoFechar: () -> Unit) {
    // Remembered inside the dialog, so the field starts empty each time the dialog is opened
    // again.
    var codigo by remember { mutableStateOf("") }
    // "Recuperar" stays disabled until at least 8 characters are typed. The dialog closes only
    // when the view model invokes the callback passed to `recuperarSenhaDoDono`.
    AlertDialog(
        onDismissRequest = aoFechar,
        confirmButton = {
            Button(
                onClick = { vm.recuperarSenhaDoDono(codigo) { aoFechar() } },
                enabled = codigo.length >= 8,
            ) { Text("Recuperar") }
        },
        dismissButton = {
            TextButton(onClick = aoFechar) { Text("Voltar") }
        },
        title = { Text("Esqueceu a senha?") },
        text = {
            Column {
                Text("Se você é garçom ou caixa", fontWeight = FontWeight.Bold)
                Text(
                    "Peça ao dono para liberar em Administração › Equipe › Esqueceu. " +
                        "Você cria uma senha nova no próximo acesso.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                Text("Se você é o dono", fontWeight = FontWeight.Bold)
                Text(
                    "Digite o código de recuperação que você anotou.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = codigo,
                    onValueChange = { codigo = it.uppercase() },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Código de recuperação") },
                    placeholder = { Text("Código") },
                    singleLine = true,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "Não tem o código e é o dono? Só o suporte consegue ajudar — " +
                        "não existe atalho, e é isso que protege o seu caixa.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

/**
 * Mostra o código de recuperação recém-gerado; fechar avisa o VM que ele
 * já foi lido.
 */
@Composable
fun DialogoCodigoGerado(codigo: String, aoFechar: () -> Unit) {
    // The empty `onDismissRequest` means back presses and taps outside do nothing; only the
    // "Entendi" button calls `aoFechar`.
    AlertDialog(
        onDismissRequest = {},   // tem que passar pelo "Entendi" de propósito
        confirmButton = {
            Button(onClick = aoFechar) { Text("Entendi") }
        },
        title = { Text("Anote seu código de recuperação") },
        text = {
            Column {
                Text(
                    "É o que vai destravar sua senha se você esquecer. " +
                        "Guarde fora do celular — num papel, num caderno, na carteira.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                Card {
                    Text(codigo, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(14.dp))
                Text(
                    "Ele não aparece de novo. Se perder, dá para gerar outro em " +
                        "Administração — mas só entrando com a senha.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

/** Rótulo de cargo legível ao lado do nome na tela de login. */
fun rotuloCargo(c: Cargo): String = when (c) {
    // The `when` has no `else` branch, so any new `Cargo` value must get a label here for this
    // expression to compile.
    Cargo.GARCOM -> "Garçom"
    Cargo.CAIXA -> "Caixa"
    Cargo.GERENTE -> "Gerente"
}

/**
 * Stateless keypad laid out as a 4×3 grid. Digit keys pass their label to `aoDigitar`; buffers,
 * length limits and what confirm means are all owned by the caller.
 */
@Composable
private fun TecladoNumerico(
    rotuloConfirmar: String = "Entrar",
    aoDigitar: (String) -> Unit,
    aoApagar: () -> Unit,
    aoConfirmar: () -> Unit,
) {
    // "apagar" and "ok" are marker labels that the `when` below maps to the erase and confirm
    // buttons. Every other entry is treated as a digit and sent as its own string.
    val linhas = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("apagar", "0", "ok"),
    )
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        linhas.forEach { linha ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                linha.forEach { tecla ->
                    when (tecla) {
                        "apagar" -> OutlinedButton(onClick = aoApagar, modifier = Modifier.size(88.dp, 64.dp)) { Text("apagar") }
                        "ok" -> Button(onClick = aoConfirmar, modifier = Modifier.size(88.dp, 64.dp)) {
                            // The confirm key shows the caller's label instead of "ok", so it
                            // reads "Seguir", "Criar" or "Entrar" as `TelaLogin` decides.
                            Text(rotuloConfirmar, fontWeight = FontWeight.Bold)
                        }
                        else -> OutlinedButton(onClick = { aoDigitar(tecla) }, modifier = Modifier.size(88.dp, 64.dp)) { Text(tecla, fontSize = 24.sp) }
                    }
                }
            }
        }
    }
}
