/*
 * Lets the user choose how the device works (alone, as the central, or as a waiter terminal),
 * saves that choice through the view model and starts or stops the central service to match. The
 * saved mode decides which panel is shown below the options. The central panel polls the service
 * every 3 seconds for its address, running state and terminal list, and draws the pairing invite
 * and a browser test address as QR codes. The terminal panel pairs with a central from a pasted or
 * typed code, reloads the menu and checks the link. desenharQr turns text into a black-on-white
 * bitmap and returns null on any failure, so callers simply skip the image.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.rede.central.ClienteCentral
import ai.seven.setmesa.rede.central.EnderecoLocal
import ai.seven.setmesa.rede.central.ServicoCentral
import ai.seven.setmesa.rede.central.ServidorCentral
import ai.seven.setmesa.ui.AppViewModel
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tudo sobre "mais de um aparelho conversando".
 */
@Composable
fun AbaRede(vm: AppViewModel) {
    // The State object is kept as well as its value so that aplicar reads estState.value when it
    // is clicked, not the copy captured at the last composition. Otherwise fields changed since
    // then could be overwritten by the save.
    val estState = vm.estabelecimento.collectAsState()
    val est = estState.value
    val contexto = LocalContext.current
    // Keyed on the stored mode, so the local choice resets whenever the saved mode changes.
    // aplicar also sets it directly, so the screen switches before the save comes back.
    var modo by remember(est.modoAparelho) { mutableStateOf(est.modoAparelho) }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text("Como este aparelho trabalha", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text(
            "Num restaurante com mais de um aparelho, um deles é a central e os outros são " +
                "terminais. Todos veem as mesmas mesas.",
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(Modifier.height(14.dp))

        // Grava o modo escolhido e liga ou desliga o serviço da central.
        fun aplicar(novoModo: String) {
            // Set first so the radio buttons and the panel below change on this tap rather than
            // after the store round-trip.
            modo = novoModo
            vm.salvarEstabelecimento(estState.value.copy(modoAparelho = novoModo))
            // Only "CENTRAL" calls ligar. Choosing "SOZINHO" or "TERMINAL" both call desligar, so
            // leaving central mode stops the service on this device.
            if (novoModo == "CENTRAL") ServicoCentral.ligar(contexto) else ServicoCentral.desligar(contexto)
        }

        OpcaoDeModo(
            titulo = "Sozinho",
            explicacao = "Este aparelho é o sistema inteiro. Não conversa com ninguém.",
            escolhido = modo == "SOZINHO",
            aoEscolher = { aplicar("SOZINHO") }
        )
        OpcaoDeModo(
            titulo = "Central da casa",
            explicacao = "Guarda as mesas e o caixa, atende os terminais e fala com a " +
                "impressora. Fica na tomada e não sai do lugar.",
            escolhido = modo == "CENTRAL",
            aoEscolher = { aplicar("CENTRAL") }
        )
        OpcaoDeModo(
            titulo = "Terminal do garçom",
            explicacao = "Não guarda nada. Pergunta tudo para a central.",
            escolhido = modo == "TERMINAL",
            aoEscolher = { aplicar("TERMINAL") }
        )

        Spacer(Modifier.height(20.dp))

        // The strings are compared literally. Any value other than CENTRAL or TERMINAL, including
        // SOZINHO or an unexpected stored string, falls through to the hint text.
        when (modo) {
            "CENTRAL" -> PainelDaCentral(vm, est)
            "TERMINAL" -> PainelDoTerminal(vm, est)
            else -> Text(
                "Para ligar mais de um celular no mesmo restaurante, escolha Central em um " +
                    "deles e Terminal nos outros.",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Both the whole row and the radio button call aoEscolher, so a tap anywhere on the card picks the
 * option. The selected state comes only from the caller; the card keeps no state of its own.
 */
@Composable
private fun OpcaoDeModo(titulo: String, explicacao: String, escolhido: Boolean, aoEscolher: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .selectable(selected = escolhido, onClick = aoEscolher)
                .padding(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            RadioButton(selected = escolhido, onClick = aoEscolher)
            Spacer(Modifier.width(6.dp))
            Column {
                Text(titulo, style = MaterialTheme.typography.titleSmall)
                Text(explicacao, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

@Composable
private fun PainelDaCentral(vm: AppViewModel, est: Estabelecimento) {
    // Garante a chave antes de qualquer QR.
    LaunchedEffect(Unit) { vm.prepararChaveDaCentral() }

    // The same port appears in the pairing code placeholder of the terminal panel. The result can
    // be null when the device is on no network.
    var endereco by remember { mutableStateOf(EnderecoLocal.enderecoCompleto(ServidorCentral.PORTA)) }
    // The initial values are read right away so the first frame already shows real data before the
    // polling loop below makes its first pass.
    var noAr by remember { mutableStateOf(ServicoCentral.estaNoAr()) }
    // servidor is null when no server instance exists, and that case shows as an empty list.
    var terminais by remember { mutableStateOf(ServicoCentral.servidor?.terminaisVistos() ?: emptyList()) }

    // Atualiza sozinho a cada 3 segundos.
    LaunchedEffect(Unit) {
        // The loop never ends by itself. It stops when the panel leaves composition, which cancels
        // this effect's coroutine at the delay.
        while (true) {
            endereco = EnderecoLocal.enderecoCompleto(ServidorCentral.PORTA)
            noAr = ServicoCentral.estaNoAr()
            terminais = ServicoCentral.servidor?.terminaisVistos() ?: emptyList()
            // The "há Ns" ages in the list are recomputed only when this panel recomposes, so in
            // practice they move in steps of about this interval.
            delay(3000)
        }
    }

    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(if (noAr) "Central ligada" else "Central desligada",
                style = MaterialTheme.typography.titleMedium)

            Spacer(Modifier.height(10.dp))
            // A local copy is needed because a delegated var cannot be smart-cast. After the null
            // check, ip is a plain String.
            val ip = endereco
            if (ip == null) {
                Text(
                    "Este aparelho não está em nenhuma rede. Ligue o WiFi da casa ou o " +
                        "ponto de acesso do próprio aparelho.",
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                Text("Endereço da central", style = MaterialTheme.typography.bodyMedium)
                Text(
                    ip,
                    style = MaterialTheme.typography.headlineSmall,
                    fontFamily = FontFamily.Monospace
                )
                Spacer(Modifier.height(14.dp))

                // Convite completo: endereço + chave em um QR só.
                if (est.chaveCentral.isNotBlank()) {
                    // Keyed on address and key, so the invite is rebuilt only when one of them
                    // changes and not on every 3-second poll.
                    val convite = remember(ip, est.chaveCentral) {
                        ClienteCentral.montarConvite(ip, est.chaveCentral)
                    }
                    // Encoding a 420×420 bitmap is the costly step, so it is redone only when the
                    // invite text actually changes.
                    val qrConvite = remember(convite) { desenharQr(convite) }
                    Text("1. Conectar um terminal", style = MaterialTheme.typography.titleSmall)
                    Text(
                        "No outro celular: Administração › Rede › Terminal do garçom › Ler o " +
                            "código. Este QR já leva o endereço e a chave da casa.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // A null bitmap means encoding failed. The invite text below is still shown,
                    // so the code can be typed by hand.
                    if (qrConvite != null) {
                        Spacer(Modifier.height(8.dp))
                        Image(
                            bitmap = qrConvite.asImageBitmap(),
                            contentDescription = "QR para conectar um terminal",
                            modifier = Modifier.size(200.dp).align(Alignment.CenterHorizontally)
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(convite, style = MaterialTheme.typography.bodySmall,
                        fontFamily = FontFamily.Monospace)
                    Spacer(Modifier.height(18.dp))
                }

                // Teste de rede pelo navegador: qualquer celular que enxergue a central abre a tela dela.
                val urlTeste = "http://$ip/"
                // The test URL reuses the exact address string shown above, so the browser opens
                // whatever host and port enderecoCompleto returned.
                val qr = remember(urlTeste) { desenharQr(urlTeste) }
                Text("2. Testar a rede num celular qualquer", style = MaterialTheme.typography.titleSmall)
                Text(
                    "Aponte a câmera de qualquer celular da rede para este código, ou digite " +
                        "o endereço acima no navegador. Se a tela do salão abrir, a rede " +
                        "daquele aparelho está boa. Vale até em iPhone.",
                    style = MaterialTheme.typography.bodyMedium
                )
                if (qr != null) {
                    Spacer(Modifier.height(8.dp))
                    Image(
                        bitmap = qr.asImageBitmap(),
                        contentDescription = "QR do endereço da central para o navegador",
                        modifier = Modifier.size(200.dp).align(Alignment.CenterHorizontally)
                    )
                }
            }

            Spacer(Modifier.height(16.dp))
            // The header counts every terminal in the list, while the loop below lists at most the
            // first 8 in the order terminaisVistos returns them.
            Text(
                if (terminais.isEmpty()) "Nenhum aparelho falou com a central ainda."
                else "Aparelhos que já falaram com a central: ${terminais.size}",
                style = MaterialTheme.typography.titleSmall
            )
            // Cada terminal aparece com a última vez que falou.
            for ((visto, quando) in terminais.take(8)) {
                // Age in whole seconds, with negatives clamped to zero. For example, now=10_500
                // and quando=4_200 give 6300/1000 = 6, shown as "há 6s". A timestamp ahead of the
                // clock gives 0 instead of a negative number.
                val segundos = ((System.currentTimeMillis() - quando) / 1000).coerceAtLeast(0)
                Text(
                    "$visto  ·  há ${segundos}s",
                    style = MaterialTheme.typography.bodyMedium,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
    }

    Spacer(Modifier.height(12.dp))
    Text(
        "Deixe este aparelho na tomada. Se ele desligar, os terminais param de enxergar " +
            "as mesas.",
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun PainelDoTerminal(vm: AppViewModel, est: Estabelecimento) {
    val escopo = rememberCoroutineScope()
    // The code lives only in memory. It is cleared after a successful pairing and lost if the
    // panel leaves composition.
    var codigo by remember { mutableStateOf("") }
    // Reset to the stored device name whenever that name changes, which discards any unsaved edit.
    var apelido by remember(est.nomeAparelho) { mutableStateOf(est.nomeAparelho) }
    // One busy flag is shared by all three buttons, so only one request runs at a time. Each path
    // sets it back to false in its own completion callback.
    var testando by remember { mutableStateOf(false) }
    var resposta by remember { mutableStateOf<String?>(null) }

    // Counts as paired only when both address and key are non-blank. If either is blank, the panel
    // shows the "connect" header instead.
    val emparelhado = est.enderecoCentral.isNotBlank() && est.chaveCentral.isNotBlank()

    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            if (emparelhado) {
                Text("Ligado à central", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(4.dp))
                Text(est.enderecoCentral, style = MaterialTheme.typography.titleLarge,
                    fontFamily = FontFamily.Monospace)
                Spacer(Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.Top) {
                    // The refresh callback ignores its success flag and shows the message either
                    // way, so both failures and successes end up in resposta.
                    Button(
                        enabled = !testando,
                        onClick = {
                            testando = true; resposta = null
                            vm.atualizarCasaDoTerminal { _, mensagem -> resposta = mensagem; testando = false }
                        }
                    ) { Text(if (testando) "Atualizando…" else "Atualizar cardápio") }
                    Spacer(Modifier.width(10.dp))
                    OutlinedButton(
                        enabled = !testando,
                        onClick = {
                            testando = true; resposta = null
                            escopo.launch {
                                // The coroutine runs in the composition's scope, so it is
                                // cancelled if the panel is removed. The when must cover both
                                // result types because it is used as a value.
                                resposta = when (val r = ClienteCentral.testar(est.enderecoCentral)) {
                                    is ClienteCentral.Resultado.Sucesso -> "Ligado à central de ${r.casa}."
                                    is ClienteCentral.Resultado.Falha -> r.mensagem
                                }
                                testando = false
                            }
                        }
                    ) { Text("Verificar ligação") }
                }
                Spacer(Modifier.height(16.dp))
                Text("Trocar de central", style = MaterialTheme.typography.titleSmall)
            } else {
                Text("Ligar este terminal à central", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(4.dp))
            }
            Text(
                "Na central, abra Administração › Rede. Aponte a câmera para o QR de " +
                    "\"Conectar um terminal\" e cole o texto aqui — ou digite o código " +
                    "escrito embaixo do QR.",
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(10.dp))
            // Any edit clears the last response so an old error does not stay next to a new code.
            OutlinedTextField(
                value = codigo, onValueChange = { codigo = it; resposta = null },
                label = { Text("Código de emparelhamento") }, singleLine = true,
                placeholder = { Text("setmesa://endereço:8780/chave") },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = apelido, onValueChange = { apelido = it },
                label = { Text("Nome deste aparelho") }, singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(Modifier.height(14.dp))
            // Only the code must be non-blank. The device name may be empty and is passed as-is.
            Button(
                enabled = !testando && codigo.isNotBlank(),
                onClick = {
                    testando = true; resposta = null
                    vm.emparelharTerminal(codigo, apelido) { ok, mensagem ->
                        resposta = mensagem; testando = false
                        // The code is cleared only on success, so a failed code stays in the field
                        // to be corrected.
                        if (ok) { codigo = "" }
                    }
                }
            ) { Text(if (testando) "Conectando…" else "Conectar à central") }

            // The last message from pairing, refresh or the link check appears here until the next
            // action or code edit clears it.
            resposta?.let { Spacer(Modifier.height(12.dp)); Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
    }

    Spacer(Modifier.height(12.dp))
    Text(
        if (emparelhado)
            "O cardápio e as mesas deste terminal são cópia da central. Mudou preço lá? " +
                "Toque em Atualizar cardápio aqui."
        else "Enquanto não conectar, este aparelho não vê o cardápio da casa.",
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The matrix is requested at lado×lado and copied into a row-major pixel array at index y*lado+x.
 * For example, with lado=420 the array holds 176,400 ints, and x=5, y=2 lands at 845. Set modules
 * become opaque black and all others opaque white. Any exception, such as text too long for a QR
 * code, yields null.
 */
internal fun desenharQr(conteudo: String, lado: Int = 420): Bitmap? = try {
    val matriz = QRCodeWriter().encode(conteudo, BarcodeFormat.QR_CODE, lado, lado)
    val pixels = IntArray(lado * lado)
    for (y in 0 until lado) {
        val linha = y * lado
        for (x in 0 until lado) pixels[linha + x] = if (matriz[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }
    Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888).apply {
        // The stride equals lado because each row in the array is exactly lado pixels long with no
        // padding.
        setPixels(pixels, 0, lado, 0, 0, lado, lado)
    }
} catch (_: Exception) {
    null
}
