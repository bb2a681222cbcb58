package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun AbaRestaurante(vm: AppViewModel) {
    val estabelecimento by vm.estabelecimento.collectAsState()
    // Every draft below is keyed on the collected estabelecimento. Whenever the stored value
    // changes, all unsaved edits on this screen reset to the stored values.
    var nome by remember(estabelecimento) { mutableStateOf(estabelecimento.nome) }
    var documento by remember(estabelecimento) { mutableStateOf(estabelecimento.documento) }
    var endereco by remember(estabelecimento) { mutableStateOf(estabelecimento.endereco) }
    var telefone by remember(estabelecimento) { mutableStateOf(estabelecimento.telefone) }
    // The percentage is edited as text and only parsed on save, so partial input like "12,"
    // survives recomposition.
    var taxa by remember(estabelecimento) { mutableStateOf(estabelecimento.taxaServicoPercent.toString()) }
    var cobrarTaxa by remember(estabelecimento) { mutableStateOf(estabelecimento.cobrarTaxaServico) }
    var chavePix by remember(estabelecimento) { mutableStateOf(estabelecimento.chavePix) }
    var beneficiario by remember(estabelecimento) { mutableStateOf(estabelecimento.beneficiarioPix) }
    var cidade by remember(estabelecimento) { mutableStateOf(estabelecimento.cidadePix) }
    var couvert by remember(estabelecimento) {
        // A zero couvert shows as an empty field, matching the "leave empty" hint. Saving an empty
        // field writes 0 back.
        mutableStateOf(if (estabelecimento.couvertCentavos > 0) Dinheiro.texto(estabelecimento.couvertCentavos) else "")
    }
    var couvertPadrao by remember(estabelecimento) { mutableStateOf(estabelecimento.cobrarCouvertPadrao) }
    var garcomPodeTirar by remember(estabelecimento) { mutableStateOf(estabelecimento.garcomPodeTirarTaxa) }
    var usarSenha by remember(estabelecimento) { mutableStateOf(estabelecimento.usarSenhaRetirada) }
    var email by remember(estabelecimento) { mutableStateOf(estabelecimento.emailDono) }
    var whatsapp by remember(estabelecimento) { mutableStateOf(estabelecimento.whatsappDono) }
    var planoComImpressora by remember(estabelecimento) { mutableStateOf(estabelecimento.planoComImpressora) }
    var minimoVendas by remember(estabelecimento) {
        mutableStateOf(estabelecimento.minimoVendasMes.toString())
    }
    // The column scrolls because the form is taller than most screens.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Campo("Nome do restaurante", nome) { nome = it }
        Campo("CNPJ ou CPF", documento) { documento = it }
        Campo("Endereço", endereco) { endereco = it }
        Campo("Telefone", telefone) { telefone = it }

        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = cobrarTaxa, onCheckedChange = { cobrarTaxa = it })
            Spacer(Modifier.width(10.dp))
            Text("Cobrar taxa de serviço")
        }
        // Hiding the field does not clear the draft, so the last typed percentage is still saved
        // with the switch off.
        if (cobrarTaxa) {
            Campo("Percentual da taxa (%)", taxa, numerico = true) { taxa = it }
        }

        Spacer(Modifier.height(16.dp))
        Text("Couvert artístico", style = MaterialTheme.typography.titleMedium)
        Text(
            "Valor cobrado POR MESA quando há música ao vivo. É um valor fechado " +
                "da mesa, rateado entre quem estiver dividindo a conta. Deixe vazio " +
                "se a casa não cobra. O couvert não recebe taxa de serviço em cima.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        // Parsing keeps every digit and ignores the separator. "30,00" saves as 3000 centavos,
        // while "30" saves as 30 centavos.
        Campo("Valor do couvert por mesa (ex.: 30,00)", couvert, numerico = true) { couvert = it }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = couvertPadrao, onCheckedChange = { couvertPadrao = it })
            Spacer(Modifier.width(10.dp))
            Text("Já vir marcado nas mesas novas")
        }
        Text(
            "Mesmo marcado, dá para tirar mesa a mesa na tela da conta.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Balcão e senha de retirada", style = MaterialTheme.typography.titleMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = usarSenha, onCheckedChange = { usarSenha = it })
            Spacer(Modifier.width(10.dp))
            Text("Dar senha de retirada no balcão")
        }
        Text(
            "A senha é um número que recomeça no 1 todo dia. Sai no comprovante do " +
                "cliente e na comanda de preparo, para você chamar em voz alta.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Contato do dono", style = MaterialTheme.typography.titleMedium)
        Text(
            "Usado para recuperar a senha. Enquanto o servidor não existe, a " +
                "recuperação é pelo código abaixo — anote e guarde fora do celular.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Campo("E-mail", email) { email = it }
        // The field may hold formatting, but only digits are stored on save, so "(11) 9..." keeps
        // just its digits.
        Campo("WhatsApp", whatsapp, numerico = true) { whatsapp = it }
        Spacer(Modifier.height(10.dp))
        // This goes straight to the view model and does not depend on the save button or the
        // contact fields above.
        OutlinedButton(onClick = { vm.gerarCodigoDeRecuperacao() }, Modifier.fillMaxWidth()) {
            Text("Gerar código de recuperação")
        }
        Text(
            "Gera um código novo e cancela o anterior. Ele aparece uma vez só.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Cor do sistema", style = MaterialTheme.typography.titleMedium)
        Text(
            "Escolha a cor das abas e dos botões.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            CORES_DISPONIVEIS.forEach { (nomeCor, valor) ->
                Surface(
                    onClick = { vm.salvarCor(valor) },
                    shape = CircleShape,
                    color = Color(valor),
                    modifier = Modifier.size(44.dp),
                ) {
                    // The check mark compares the stored colour, not a draft. vm.salvarCor runs on
                    // tap without waiting for the save button.
                    if (estabelecimento.corPersonalizada == valor) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = nomeCor,
                                tint = Color.White,
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        Text("Permissões", style = MaterialTheme.typography.titleMedium)

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The switch only changes the draft, and garcomPodeTirarTaxa is written only when the
            // form is saved.
            Switch(checked = garcomPodeTirar, onCheckedChange = { garcomPodeTirar = it })
            Spacer(Modifier.width(10.dp))
            Text("Garçom pode tirar taxa e couvert sozinho")
        }
        Text(
            if (garcomPodeTirar)
                "Ligado: o garçom resolve na hora, sem chamar ninguém. Mais rápido, menos controle."
            else
                "Desligado (recomendado): tirar taxa ou couvert exige a senha do gerente.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            "Independente disso, administração, apagar pedido e fechar caixa " +
                "SEMPRE exigem a senha do gerente ou do dono.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Pix", style = MaterialTheme.typography.titleMedium)
        Text(
            "Usado para gerar o código de cobrança na conta. " +
                "O app mostra o código, mas não confirma sozinho o recebimento — confira o comprovante.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        Campo("Chave Pix", chavePix) { chavePix = it }
        Campo("Nome do beneficiário", beneficiario) { beneficiario = it }
        Campo("Cidade", cidade) { cidade = it }

        Spacer(Modifier.height(20.dp))
        // Taxa accepts a comma decimal, so "12,5" becomes 12.5. Unparseable text becomes 0.0, and
        // the result is clamped to 0..100, so "150" saves as 100. Couvert keeps only digits. Empty
        // text becomes 0, and a digit run too long for a Long also becomes 0. Fields not set in
        // the copy keep their stored values.
        val salvar = {
            // Keeps only the digits, so "30,00" becomes 3000 centavos.
            val centavos = Regex("\\d+").findAll(couvert)
                .joinToString("") { it.value }.toLongOrNull() ?: 0L
            vm.salvarEstabelecimento(
                (estabelecimento).copy(
                    nome = nome.trim(),
                    documento = documento.trim(),
                    endereco = endereco.trim(),
                    telefone = telefone.trim(),
                    taxaServicoPercent = (taxa.replace(",", ".").toDoubleOrNull() ?: 0.0).coerceIn(0.0, 100.0),
                    cobrarTaxaServico = cobrarTaxa,
                    chavePix = chavePix.trim(),
                    beneficiarioPix = beneficiario.trim(),
                    cidadePix = cidade.trim(),
                    couvertCentavos = centavos.coerceAtLeast(0L),
                    cobrarCouvertPadrao = couvertPadrao,
                    garcomPodeTirarTaxa = garcomPodeTirar,
                    usarSenhaRetirada = usarSenha,
                    emailDono = email.trim(),
                    whatsappDono = whatsapp.filter { it.isDigit() },
                ),
            )
        }
        // Only this button writes the text fields and switches. Leaving the screen without
        // pressing it drops those edits.
        Button(onClick = salvar, modifier = Modifier.fillMaxWidth()) { Text("Salvar dados do restaurante") }
        Spacer(Modifier.height(24.dp))
    }
}
