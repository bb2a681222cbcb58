package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.MainActivity
import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.StatusComanda
import ai.seven.setmesa.dados.StatusItem
import ai.seven.setmesa.dados.StatusTurno
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.esquecerFabrica
import ai.seven.setmesa.reiniciarApp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Os trabalhos das telas como um usuário os faz: MainActivity sob o Robolectric, toques e
 * digitação pelo Compose, e o resultado conferido no banco pelo repositório do app.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w600dp-h1000dp-mdpi")
class TelasTest {
    private companion object { const val ULTIMO = -1 }

    private val regra = createAndroidComposeRule<MainActivity>()

    /** Cada teste começa do zero (veja reiniciarApp no Apoio). */
    private val bancoNovo = object : ExternalResource() {
        override fun before() = esquecerFabrica()
        override fun after() = reiniciarApp()
    }

    @get:Rule
    val regras: RuleChain = RuleChain.outerRule(bancoNovo).around(regra)

    private val repo: Repositorio get() = (regra.activity.application as SetMesaApp).repositorio

    // ---- ajudantes ----

    private fun esperar(texto: String, parcial: Boolean = false) =
        regra.waitUntil(10_000) { regra.onAllNodesWithText(texto, substring = parcial).fetchSemanticsNodes().isNotEmpty() }

    private fun no(texto: String, parcial: Boolean = false): SemanticsNodeInteraction {
        esperar(texto, parcial)
        return regra.onAllNodesWithText(texto, substring = parcial).onFirst()
    }

    /** Toca no que tem o texto, rolando até ele quando está numa lista rolável. */
    private fun tocar(texto: String, parcial: Boolean = false) {
        val n = no(texto, parcial)
        runCatching { n.performScrollTo() }
        n.performClick()
        regra.waitForIdle()
    }

    private fun digitar(rotulo: String, texto: String) {
        val n = no(rotulo)
        runCatching { n.performScrollTo() }
        n.performTextReplacement(texto)
    }

    /** O aviso (vm.aviso) aparece num diálogo com "OK": confere o texto e fecha. */
    private fun aviso(texto: String) {
        esperar(texto, parcial = true)
        tocar("OK")
        regra.waitUntil(5_000) { regra.onAllNodesWithText(texto, substring = true).fetchSemanticsNodes().isEmpty() }
    }

    /** Espera o banco chegar ao estado esperado. */
    private fun esperarNoBanco(condicao: suspend () -> Boolean) = regra.waitUntil(10_000) { agora { condicao() } }

    /** Toca no rádio de posição [indice] (ou no último, com [ULTIMO]) entre os que estão na tela. */
    private fun radio(indice: Int) {
        val radios = regra.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))
        val n = radios[if (indice == ULTIMO) radios.fetchSemanticsNodes().size - 1 else indice]
        runCatching { n.performScrollTo() }
        n.performClick()
        regra.waitForIdle()
    }

    /** Digita a senha no teclado da entrada e confirma com [tecla]. */
    private fun teclar(senha: String, tecla: String) {
        senha.forEach { tocar("$it") }
        tocar(tecla)
    }

    /** Primeiro acesso de quem está escolhido (senha em branco): cria a senha, digitada duas vezes. */
    private fun criarSenha(senha: String) {
        esperar("Crie a SUA senha")
        teclar(senha, "Seguir")
        esperar("Digite de novo para confirmar")
        teclar(senha, "Criar")
    }

    /** Primeiro acesso do Dono (senha em branco): cria a senha, digitada duas vezes, e chega ao salão. */
    private fun entrarComoDono() {
        criarSenha("1234")
        // Sem código de recuperação ainda, o gerente vê o código uma vez antes de entrar.
        esperar("Anote seu código de recuperação")
        tocar("Entendi")
        esperar("Mesas ocupadas")
    }

    private fun funcionario(nome: String) = agora { repo.funcionariosTodos().first().first { it.nome == nome } }

    /** Alguém da equipe cadastrado direto no banco, já com a senha dada. */
    private fun cadastrar(nome: String, cargo: Cargo, senha: String): Long = agora {
        val id = repo.criarFuncionario(nome, cargo).getOrThrow()
        repo.criarPropriaSenha(id, senha)
        id
    }

    /** Abre a Mesa 1, lança uma porção de batata frita (R$ 35,00) e manda para a cozinha. */
    private fun lancarEEnviarNaMesa1(): Long {
        tocar("Mesa 1")
        tocar("Porção de batata frita")
        tocar("Adicionar")
        aviso("1x Porção de batata frita lançado.")
        tocar("Enviar (1)")
        aviso("1 item(ns) enviados para o preparo.")
        return agora { repo.salao().first().first { it.nome == "Mesa 1" }.comandaId!! }
    }

    // ---- os trabalhos ----

    @Test
    fun entrarComoDonoCriaASenhaEChegaAoSalao() {
        entrarComoDono()
        esperar("0 de 12")
        no("Admin") // o gerente vê a Administração
        val dono = agora { repo.funcionariosAtivos().first().first { it.nome == "Dono" } }
        assertTrue(dono.senhaHash?.isNotBlank() == true)
        assertEquals(StatusTurno.ABERTO, agora { repo.turnoAberto(dono.id) }?.status)
    }

    @Test
    fun abrirMesaLancarItemEEnviarParaACozinha() {
        entrarComoDono()
        val comandaId = lancarEEnviarNaMesa1()
        val itens = agora { repo.itensAtivosAgora(comandaId) }
        assertEquals(listOf("Porção de batata frita"), itens.map { it.nomeItem })
        assertNotNull(itens.single().enviadoEm)
        // No pedido, o item já enviado não ganha unidade pelo "+" (iria à conta sem ir à cozinha).
        tocar("Pedido (1)")
        regra.onNode(hasText("+") and !hasText("Pessoa")).assertIsNotEnabled()
        // De volta ao salão, a mesa aparece ocupada.
        regra.onNodeWithContentDescription("Voltar").performClick()
        esperar("1 de 12")
        // Remover a pessoa escolhida devolve o "para quem" à mesa: o "+1" seguinte é compartilhado.
        tocar("Mesa 1")
        tocar("Pessoa")
        tocar("Cliente 1") // escolhe
        tocar("Cliente 1") // de novo: renomear ou remover
        tocar("Remover esta pessoa da conta")
        aviso("Cliente 1 saiu da conta.")
        tocar("+1")
        esperarNoBanco { repo.itensAtivosAgora(comandaId).size == 2 }
        assertEquals(listOf("Porção de batata frita" to null, "Bolinho de bacalhau (6un)" to null),
            agora { repo.itensAtivosAgora(comandaId) }.map { it.nomeItem to it.clienteId })
        // Na conta, o total (R$ 35,00 + R$ 42,00 + 10%) conta o item.
        tocar("Conta")
        no("Receber R$ 84,70")
    }

    @Test
    fun contaRecebePagamentoEFechaAMesa() {
        entrarComoDono()
        val comandaId = lancarEEnviarNaMesa1()
        tocar("Conta")
        // R$ 35,00 + 10% de serviço.
        tocar("Receber R$ 38,50")
        esperar("Receber da mesa")
        radio(FormaPagamento.entries.indexOf(FormaPagamento.PIX))
        tocar("Confirmar R$ 38,50")
        aviso("Recebido R$ 38,50.")
        assertEquals(listOf(3850L to FormaPagamento.PIX),
            agora { repo.pagamentos(comandaId).first() }.map { it.valorCentavos to it.forma })
        tocar("Fechar mesa")
        aviso("Mesa liberada.")
        esperar("0 de 12")
        assertEquals(9L, agora { repo.licencaAgora() }.creditos) // fechar a mesa gasta um crédito
        // A mesa fica livre; a porção ainda não saiu da cozinha, então a conta espera a entrega.
        assertEquals(StatusComanda.AGUARDANDO_RETIRADA, agora { repo.comandaAgora(comandaId) }?.status)
    }

    @Test
    fun vendaNoBalcao() {
        entrarComoDono()
        tocar("Balcão")
        tocar("Porção de batata frita")
        tocar("Adicionar à venda")
        aviso("1x Porção de batata frita lançado.")
        tocar("Cobrar")
        esperar("Cobrar R$ 35,00")
        digitar("Valor recebido (R$)", "50")
        esperar("Troco: R$ 15,00")
        digitar("Nome do cliente (opcional)", "Ana")
        tocar("Confirmar")
        aviso("entregue ao cliente.")
        val venda = agora {
            repo.pedidosDoDia(0L, Long.MAX_VALUE).first().single { it.tipo == TipoAtendimento.BALCAO && it.pagoCentavos > 0 }
        }
        assertEquals(3500L, venda.pagoCentavos)
        assertEquals(StatusComanda.AGUARDANDO_RETIRADA, venda.status)
        assertEquals("Ana", agora { repo.comandaAgora(venda.comandaId) }?.nomeCliente)
        assertEquals(9L, agora { repo.licencaAgora() }.creditos) // a venda gasta um crédito
    }

    @Test
    fun cozinhaMarcaProntoEFilaEntrega() {
        entrarComoDono()
        val comandaId = lancarEEnviarNaMesa1()
        regra.onNodeWithContentDescription("Voltar").performClick()
        tocar("Preparo")
        esperar("MESA 1")
        tocar("PEDIDO TODO PRONTO")
        aviso("Pedido pronto.")
        assertNotNull(agora { repo.itensAtivosAgora(comandaId) }.single().prontoEm)
        tocar("Fila")
        tocar("ENTREGAR NA MESA")
        aviso("Pedido entregue.")
        esperar("Tudo entregue")
        assertNotNull(agora { repo.itensAtivosAgora(comandaId) }.single().entregueEm)
    }

    @Test
    fun fecharOCaixa() {
        entrarComoDono()
        tocar("Caixa")
        digitar("Contei na gaveta (reais)", "12,34")
        tocar("FECHAR O CAIXA", parcial = true)
        tocar("Sim, fechar")
        aviso("Caixa fechado e registrado.")
        esperar("Caixa fechado")
        val dono = agora { repo.funcionariosAtivos().first().first { it.nome == "Dono" } }
        val turno = agora { repo.turnosRecentes().first().first { it.funcionarioId == dono.id } }
        assertEquals(StatusTurno.FECHADO, turno.status)
        assertEquals(1234L, turno.dinheiroContadoCentavos)
    }

    @Test
    fun abasDoAdminSalvamOQueEditam() {
        entrarComoDono()
        tocar("Admin")

        // Meu plano: o endereço do servidor de licença.
        digitar("Endereço do servidor", "http://127.0.0.1:9")
        tocar("Salvar servidor")
        aviso("Dados salvos.")
        esperarNoBanco { repo.estabelecimentoAgora().servidorLicenca == "http://127.0.0.1:9" }

        // Restaurante: nome e telefone.
        tocar("Restaurante")
        digitar("Nome do restaurante", "Bar do Teste")
        digitar("Telefone", "1133334444")
        tocar("Salvar dados do restaurante")
        aviso("Dados salvos.")
        esperarNoBanco { repo.estabelecimentoAgora().let { it.nome == "Bar do Teste" && it.telefone == "1133334444" } }

        // Cardápio: uma categoria e um item nela.
        tocar("Cardápio")
        digitar("Nova categoria", "Lanches")
        tocar("Adicionar")
        aviso("Categoria \"Lanches\" criada.")
        esperarNoBanco { repo.categoriasTodas().first().any { it.nome == "Lanches" } }
        tocar("Novo item", parcial = true)
        digitar("Nome do item", "Pastel")
        digitar("Preço (ex.: 24,90)", "8,50")
        radio(ULTIMO) // a categoria nova é a última do diálogo
        tocar("Cadastrar")
        aviso("Pastel adicionado ao cardápio.")
        esperarNoBanco {
            val lanches = repo.categoriasTodas().first().first { it.nome == "Lanches" }
            repo.itensTodos().first().any { it.nome == "Pastel" && it.precoCentavos == 850L && it.categoriaId == lanches.id }
        }

        // Mesas: uma mesa nova.
        tocar("Mesas")
        digitar("Número/nome da nova mesa", "Varanda")
        tocar("Criar")
        aviso("Varanda criada.")
        esperarNoBanco { repo.mesasAtivas().first().any { it.nome == "Varanda" } }

        // Equipe: alguém novo no caixa.
        tocar("Equipe")
        tocar("Adicionar")
        digitar("Nome", "Bia")
        radio(Cargo.entries.indexOf(Cargo.CAIXA))
        tocar("Cadastrar")
        aviso("Bia cadastrado.")
        esperarNoBanco { repo.funcionariosTodos().first().any { it.nome == "Bia" && it.cargo == Cargo.CAIXA } }

        // Impressoras: a da cozinha pela rede e a bobina de 80 mm.
        tocar("Impressoras")
        digitar("Endereço (IP)", "127.0.0.1:9100")
        tocar("Usar")
        aviso("Dados salvos.")
        esperarNoBanco { repo.estabelecimentoAgora().impressoraCozinhaMac == "127.0.0.1:9100" }
        // A linha não é clicável, só o rádio: o de 80 mm é o último da aba.
        radio(ULTIMO)
        aviso("Dados salvos.")
        esperarNoBanco { repo.estabelecimentoAgora().larguraImpressao == 48 }

        // Rede: este aparelho como terminal.
        tocar("Rede")
        tocar("Terminal do garçom")
        aviso("Dados salvos.")
        esperarNoBanco { repo.estabelecimentoAgora().modoAparelho == "TERMINAL" }
    }

    @Test
    fun trocarAPropriaSenha() {
        entrarComoDono()
        tocar("Senha")
        digitar("Senha atual", "1234")
        digitar("Nova senha", "5678")
        tocar("Trocar senha")
        aviso("Senha alterada.")
        val dono = funcionario("Dono")
        assertNotNull(agora { repo.entrar(dono.id, "5678") })
        // De novo na entrada: a senha velha é recusada, a nova entra.
        tocar("Sair")
        teclar("1234", "Entrar")
        aviso("Senha incorreta.")
        repeat(4) { tocar("apagar") }
        teclar("5678", "Entrar")
        esperar("Mesas ocupadas")
    }

    @Test
    fun codigoDeRecuperacaoZeraASenhaDoDono() {
        entrarComoDono()
        tocar("Admin")
        tocar("Restaurante")
        tocar("Gerar código de recuperação")
        esperar("Anote seu código de recuperação")
        val codigo = regra.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
            .single { Regex("[A-Z2-9]{4}-[A-Z2-9]{4}-[A-Z2-9]{4}").matches(it) }
        tocar("Entendi")
        regra.onNodeWithContentDescription("Voltar").performClick()
        tocar("Sair")
        tocar("Trocar") // com um só funcionário a entrada já abre nele; a lista tem o "Esqueci"
        tocar("Esqueci minha senha")
        digitar("Código de recuperação", codigo.lowercase())
        tocar("Recuperar")
        aviso("Código aceito.")
        assertEquals("", funcionario("Dono").senhaHash)
        assertTrue(!agora { repo.temCodigoDeRecuperacao() }) // o código vale uma vez só
        // O Dono cria a senha nova (e recebe um código novo).
        tocar("Dono")
        entrarComoDono()
        assertNotNull(agora { repo.entrar(funcionario("Dono").id, "1234") })
    }

    @Test
    fun cancelarItemPedeASenhaDoGerente() {
        entrarComoDono()
        val comandaId = lancarEEnviarNaMesa1()
        cadastrar("Rui", Cargo.GARCOM, "4321")
        regra.onNodeWithContentDescription("Voltar").performClick()
        tocar("Sair")
        tocar("Rui")
        teclar("4321", "Entrar")
        tocar("Mesa 1")
        tocar("Pedido (1)")
        tocar("Cancelar")
        esperar("Cancelar item")
        digitar("Senha do gerente", "9999")
        tocar("Autorizar")
        aviso("Senha de gerente incorreta.")
        assertEquals(StatusItem.ATIVO, agora { repo.itensDaComanda(comandaId).first() }.single().status)
        digitar("Senha do gerente", "1234")
        tocar("Autorizar")
        aviso("Porção de batata frita cancelado.")
        assertEquals(StatusItem.CANCELADO, agora { repo.itensDaComanda(comandaId).first() }.single().status)
    }

    @Test
    fun fecharOCaixaComContaAbertaEAbrirOutroTurno() {
        entrarComoDono()
        lancarEEnviarNaMesa1()
        regra.onNodeWithContentDescription("Voltar").performClick()
        tocar("Caixa")
        esperar("Há 1 conta(s) em aberto")
        tocar("Fechar o caixa mesmo assim")
        tocar("Fechar assim mesmo")
        aviso("Caixa fechado e registrado.")
        tocar("Abrir novo turno")
        aviso("Turno novo aberto.")
        val dono = funcionario("Dono")
        val (novo, fechado) = agora { repo.turnosRecentes().first() }.filter { it.funcionarioId == dono.id }
            .sortedByDescending { it.id }
        assertEquals(StatusTurno.FECHADO, fechado.status)
        assertTrue(fechado.observacao, fechado.observacao.startsWith("FECHADO COM CONTA ABERTA: Mesa 1"))
        assertEquals(StatusTurno.ABERTO, novo.status)
        assertEquals(novo.id, agora { repo.turnoAberto(dono.id) }?.id)
    }

    @Test
    fun equipeLiberaSenhaERemove() {
        entrarComoDono()
        // Pela ordem do nome, Ana e Bia vêm antes do Dono: o primeiro "⋯" é sempre delas.
        cadastrar("Ana", Cargo.GARCOM, "1111")
        val bia = cadastrar("Bia", Cargo.CAIXA, "2222")
        agora { repo.abrirOuRetomarTurno(bia) } // Bia já trabalhou um turno
        tocar("Admin")
        tocar("Equipe")
        esperar("Ana")
        tocar("⋯")
        tocar("Liberar nova senha")
        tocar("Pode apagar")
        aviso("Ana vai criar uma nova senha no próximo acesso.")
        assertEquals("", funcionario("Ana").senhaHash)
        tocar("⋯")
        tocar("Remover da equipe")
        tocar("Sim")
        aviso("Ana foi excluído.")
        assertTrue(agora { repo.funcionariosTodos().first() }.none { it.nome == "Ana" })
        tocar("⋯")
        tocar("Remover da equipe")
        tocar("Sim")
        aviso("Bia foi desativado.")
        assertFalse(funcionario("Bia").ativo)
    }
}
