package ai.seven.setmesa.dados

import ai.seven.setmesa.rede.ServicoLicenca
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Seguranca
import java.security.SecureRandom
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Ponto de acesso aos dados. As regras de negócio (abrir/fechar conta,
 * lançar item, dividir e quitar) ficam reunidas nesta classe.
 */
class Repositorio(private val bd: BancoDados) {

    internal fun bancoDeDados(): BancoDados = bd

    // ---------------- Estabelecimento ----------------

    fun estabelecimento(): Flow<Estabelecimento?> = bd.estabelecimentoDao().observar()
    suspend fun estabelecimentoAgora(): Estabelecimento = bd.estabelecimentoDao().buscar() ?: Estabelecimento()
    suspend fun salvarEstabelecimento(e: Estabelecimento) = bd.estabelecimentoDao().salvar(e)

    /**
     * Garante que exista uma chave da rede e devolve o código.
     * Na primeira vez gera um e guarda; depois sempre devolve o mesmo.
     */
    suspend fun garantirChaveCentral(): String {
        // Idempotent: once a key is stored it is returned unchanged. A new key is generated only
        // when the stored one is blank, which is the case after esquecerChaveCentral.
        val atual = estabelecimentoAgora()
        if (atual.chaveCentral.isNotBlank()) return atual.chaveCentral
        // Sem letras/números que se confundem (0/O, 1/I) — fácil de digitar.
        val alfabeto = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
        val sorteio = SecureRandom()
        // Draws 20 characters with SecureRandom, each picked uniformly from the alphabet above.
        val nova = (1..20).map { alfabeto[sorteio.nextInt(alfabeto.length)] }
            .joinToString("")
        salvarEstabelecimento(atual.copy(chaveCentral = nova))
        return nova
    }

    /** Desvincula a casa da central — a chave deixa de existir. */
    suspend fun esquecerChaveCentral() {
        val atual = estabelecimentoAgora()
        if (atual.chaveCentral.isNotBlank()) {
            // Clearing the key means the next garantirChaveCentral call generates a new key rather
            // than restoring the old one.
            salvarEstabelecimento(atual.copy(chaveCentral = ""))
        }
    }

    data class CasaDaCentral(
        val nome: String,
        val taxaServicoPercent: Int,
        val cobrarTaxaServico: Boolean,
        val couvertCentavos: Long,
        val cobrarCouvertPadrao: Boolean,
        val garcomPodeTirarTaxa: Boolean,
        val usarSenhaRetirada: Boolean,
        val categorias: List<Categoria>,
        val itens: List<ItemCardapio>,
        val mesas: List<Mesa>,
        val equipe: List<Funcionario>,
    )

    /**
     * Substitui o que as filiais enxergam pela foto que a central mandou.
     */
    suspend fun espelharCasa(casa: CasaDaCentral) {
        /**
         * The menu, tables and staff are replaced first. After that only the listed settings are
         * copied over the local record, so local fields such as chaveCentral, the order numbering
         * and the recovery hash are kept.
         */
        bd.espelhoDao().aplicar(casa.categorias, casa.itens, casa.mesas, casa.equipe)
        val meu = estabelecimentoAgora()
        salvarEstabelecimento(
            meu.copy(
                nome = casa.nome,
                taxaServicoPercent = casa.taxaServicoPercent,
                cobrarTaxaServico = casa.cobrarTaxaServico,
                couvertCentavos = casa.couvertCentavos,
                cobrarCouvertPadrao = casa.cobrarCouvertPadrao,
                garcomPodeTirarTaxa = casa.garcomPodeTirarTaxa,
                usarSenhaRetirada = casa.usarSenhaRetirada,
            )
        )
    }

    // ---------------- Funcionários ----------------

    fun funcionariosAtivos(): Flow<List<Funcionario>> = bd.funcionarioDao().observarAtivos()
    fun funcionariosTodos(): Flow<List<Funcionario>> = bd.funcionarioDao().observarTodos()
    suspend fun funcionario(id: Long): Funcionario? = bd.funcionarioDao().porId(id)

    /**
     * Any exception from the insert is reported as a duplicate name. The name is trimmed and the
     * password is left blank so the person creates it on first login.
     */
    suspend fun criarFuncionario(nome: String, cargo: Cargo): Result<Long> = try {
        Result.success(bd.funcionarioDao().inserir(Funcionario(nome = nome.trim(), senhaHash = "", cargo = cargo)))
    } catch (e: Exception) {
        Result.failure(IllegalStateException("Já existe funcionário com o nome \"$nome\"."))
    }

    suspend fun atualizarFuncionario(f: Funcionario) = bd.funcionarioDao().atualizar(f)

    /**
     * Entra com nome + senha. Conta criada pelo gerente sai com a senha em
     * branco — aí a pessoa CRIA a própria senha logo no primeiro acesso.
     */
    suspend fun entrar(funcionarioId: Long, senha: String): Funcionario? {
        val f = bd.funcionarioDao().porId(funcionarioId) ?: return null
        if (!f.ativo) return null
        // A blank hash gives null just like a wrong password does, so the caller has to check
        // senhaHash to send the person to criarPropriaSenha.
        if (f.senhaHash.isBlank()) return null          // precisa criar a senha
        return if (Seguranca.confere(senha, f.senhaHash)) f else null
    }

    /** Primeiro acesso: a pessoa define a própria senha. So vale com senha em branco. */
    suspend fun criarPropriaSenha(funcionarioId: Long, senha: String): Funcionario? {
        val f = bd.funcionarioDao().porId(funcionarioId) ?: return null
        // Only works while the password is still blank. An existing password can only be changed
        // through trocarPropriaSenha, which checks the current one.
        if (!f.ativo || f.senhaHash.isNotBlank()) return null
        val atualizado = f.copy(senhaHash = Seguranca.hash(senha))
        bd.funcionarioDao().atualizar(atualizado)
        return atualizado
    }

    /** Troca a própria senha — confere a atual primeiro. */
    suspend fun trocarPropriaSenha(funcionarioId: Long, senhaAtual: String, novaSenha: String): Boolean {
        val f = bd.funcionarioDao().porId(funcionarioId) ?: return false
        if (!Seguranca.confere(senhaAtual, f.senhaHash)) return false
        bd.funcionarioDao().atualizar(f.copy(senhaHash = Seguranca.hash(novaSenha)))
        return true
    }

    /** Gerente zera senha de alguém — a pessoa vai criar uma nova. */
    suspend fun zerarSenha(f: Funcionario) {
        bd.funcionarioDao().atualizar(f.copy(senhaHash = ""))
    }

    /**
     * Confere se a senha pertence a algum gerente ativo.
     */
    suspend fun autorizarGerente(senha: String): Funcionario? {
        // Blank hashes are skipped so a manager who has not set a password never matches. If
        // several managers match, the first one is returned.
        return bd.funcionarioDao().gerentesAtivos().firstOrNull {
            it.senhaHash.isNotBlank() && Seguranca.confere(senha, it.senhaHash)
        }
    }

    /** Há algum gerente com senha definida? */
    suspend fun existeGerenteComSenha(): Boolean =
        bd.funcionarioDao().gerentesAtivos().any { it.senhaHash.isNotBlank() }

    // ---------------- Cardápio ----------------

    fun categoriasAtivas(): Flow<List<Categoria>> = bd.categoriaDao().observarAtivas()
    fun categoriasTodas(): Flow<List<Categoria>> = bd.categoriaDao().observarTodas()
    suspend fun criarCategoria(nome: String, ordem: Int): Long =
        bd.categoriaDao().inserir(Categoria(nome = nome.trim(), ordem = ordem))

    suspend fun atualizarCategoria(c: Categoria) = bd.categoriaDao().atualizar(c)
    suspend fun atualizarItem(i: ItemCardapio) = bd.itemCardapioDao().atualizar(i)

    fun itensAtivos(): Flow<List<ItemCardapio>> = bd.itemCardapioDao().observarAtivos()
    fun itensTodos(): Flow<List<ItemCardapio>> = bd.itemCardapioDao().observarTodos()
    suspend fun criarItem(i: ItemCardapio): Long = bd.itemCardapioDao().inserir(i)

    // ---------------- Salão / mesas ----------------

    fun salao(): Flow<List<MesaComStatus>> = bd.mesaDao().observarSalao()
    fun mesasAtivas(): Flow<List<Mesa>> = bd.mesaDao().observarAtivas()
    suspend fun criarMesa(nome: String, ordem: Int): Long =
        bd.mesaDao().inserir(Mesa(nome = nome.trim(), ordem = ordem))
    suspend fun atualizarMesa(m: Mesa) = bd.mesaDao().atualizar(m)

    // ---------------- Comandas ----------------

    fun comanda(id: Long): Flow<Comanda?> = bd.comandaDao().observar(id)
    suspend fun comandaAgora(id: Long): Comanda? = bd.comandaDao().porId(id)

    /**
     * Abre a conta da mesa — ou devolve a conta que já está aberta nela.
     */
    suspend fun abrirOuRetomarComanda(mesaId: Long, funcionarioId: Long): Long {
        val existente = bd.comandaDao().abertaDaMesa(mesaId)
        // An open account is resumed before anything else, so resuming never uses up an order
        // number.
        if (existente != null) return existente.id

        val est = estabelecimentoAgora()
        return bd.comandaDao().inserir(
            Comanda(
                mesaId = mesaId,
                numeroPedido = proximoNumeroDoDia(),
                funcionarioAberturaId = funcionarioId,
                abertaEm = System.currentTimeMillis(),
                taxaServicoPercent = est.taxaServicoPercent,
                cobrarTaxaServico = est.cobrarTaxaServico,
                couvertMesaCentavos = est.couvertCentavos,
                cobrarCouvert = est.cobrarCouvertPadrao && est.couvertCentavos > 0,
            )
        )
    }

    suspend fun atualizarComanda(c: Comanda) = bd.comandaDao().atualizar(c)

    // ---------------- Pedidos ----------------

    fun itensDaComanda(comandaId: Long): Flow<List<ItemPedido>> =
        bd.itemPedidoDao().observarDaComanda(comandaId)

    suspend fun itensAtivosAgora(comandaId: Long): List<ItemPedido> =
        bd.itemPedidoDao().ativosDaComanda(comandaId)

    suspend fun itensPendentesDeImpressao(comandaId: Long): List<ItemPedido> =
        bd.itemPedidoDao().pendentesDeImpressao(comandaId)

    suspend fun marcarComoImpressos(ids: List<Long>) =
        bd.itemPedidoDao().marcarImpressos(ids)

    suspend fun lancarItem(
        comandaId: Long,
        item: ItemCardapio,
        quantidade: Int,
        funcionarioId: Long,
        clienteId: Long? = null,
        observacao: String = "",
    ): Long = bd.itemPedidoDao().inserir(
        ItemPedido(
            comandaId = comandaId,
            clienteId = clienteId,
            itemCardapioId = item.id,
            nomeItem = item.nome,
            precoUnitCentavos = item.precoCentavos,
            quantidade = quantidade,
            observacao = observacao.trim(),
            funcionarioId = funcionarioId,
            criadoEm = System.currentTimeMillis(),
        )
    )

    suspend fun atribuirItemA(itemId: Long, clienteId: Long?) =
        bd.itemPedidoDao().atribuirCliente(itemId, clienteId)

    suspend fun cancelarItem(item: ItemPedido) =
        bd.itemPedidoDao().atualizar(item.copy(status = StatusItem.CANCELADO, sincronizado = false))

    suspend fun alterarQuantidade(item: ItemPedido, quantidade: Int) =
        bd.itemPedidoDao().atualizar(item.copy(quantidade = quantidade.coerceAtLeast(1), sincronizado = false))

    // ---------------- Clientes da conta ----------------

    fun clientes(comandaId: Long): Flow<List<ClienteComanda>> =
        bd.clienteComandaDao().observarDaComanda(comandaId)

    suspend fun clientesAgora(comandaId: Long): List<ClienteComanda> =
        bd.clienteComandaDao().daComanda(comandaId)

    suspend fun adicionarCliente(comandaId: Long, nome: String? = null): Long {
        val existentes = bd.clienteComandaDao().daComanda(comandaId)
        val ordem = existentes.size + 1
        // A null or blank name becomes "Cliente N", where N is the current count plus one. For
        // example, with 2 existing clients this gives "Cliente 3".
        val rotulo = nome?.trim().takeUnless { it.isNullOrBlank() } ?: "Cliente $ordem"
        return bd.clienteComandaDao().inserir(
            ClienteComanda(comandaId = comandaId, nome = rotulo, ordem = ordem)
        )
    }

    suspend fun renomearCliente(c: ClienteComanda, nome: String) =
        bd.clienteComandaDao().atualizar(c.copy(nome = nome.trim()))

    suspend fun removerCliente(c: ClienteComanda) {
        // Os itens da pessoa voltam para "geral" em vez de sumirem.
        bd.itemPedidoDao().ativosDaComanda(c.comandaId)
            .filter { it.clienteId == c.id }
            .forEach { bd.itemPedidoDao().atribuirCliente(it.id, null) }
        // Items are moved back to "geral" before the client is removed, so no active item points
        // to a client that no longer exists. Only active items are reassigned.
        bd.clienteComandaDao().remover(c)
    }

    // ---------------- Pagamentos e fechamento ----------------

    fun pagamentos(comandaId: Long): Flow<List<Pagamento>> =
        bd.pagamentoDao().observarDaComanda(comandaId)

    suspend fun totalPago(comandaId: Long): Long = bd.pagamentoDao().totalPagoDaComanda(comandaId)

    suspend fun registrarPagamento(p: Pagamento): Long = bd.pagamentoDao().inserir(p)

    // Envia o que faltava para o preparo e fecha a conta; se ainda há itens
    // por entregar, ela fica aguardando retirada.
    suspend fun fecharComanda(comandaId: Long) {
        val c = bd.comandaDao().porId(comandaId) ?: return
        val agora = System.currentTimeMillis()
        val pendentes = bd.itemPedidoDao().naoEnviados(comandaId).map { it.id }
        if (pendentes.isNotEmpty()) {
            // Pending items are marked as sent before the undelivered count is taken. This way
            // every item ends up in preparation, and the count includes the items just sent.
            bd.itemPedidoDao().marcarEnviados(pendentes, agora)
        }
        val naoEntregues = bd.itemPedidoDao().naoEntregues(comandaId)
        val statusFinal = if (naoEntregues > 0) StatusComanda.AGUARDANDO_RETIRADA
                          else StatusComanda.FECHADA
        bd.comandaDao().atualizar(
            c.copy(
                status = statusFinal,
                fechadaEm = if (statusFinal == StatusComanda.FECHADA) agora else null,
                sincronizado = false,
            )
        )
    }

    suspend fun itensNaoEnviados(comandaId: Long): List<ItemPedido> =
        bd.itemPedidoDao().naoEnviados(comandaId)

    // ---------------- Visão do dia: números ao vivo ----------------

    fun vendasPendentes(): Flow<List<VendaPendente>> = bd.contagemDao().observarVendasPendentes()
    fun totalDeVendas(): Flow<Int> = bd.contagemDao().observarTotalDeVendas()
    fun vendasNoPeriodo(de: Long, ate: Long): Flow<Int> = bd.contagemDao().observarVendasNoPeriodo(de, ate)
    fun faturamentoNoPeriodo(de: Long, ate: Long): Flow<Long> = bd.contagemDao().observarFaturamentoNoPeriodo(de, ate).map { it ?: 0L }
    fun pendentesDeSincronia(): Flow<Int> = bd.contagemDao().observarPendentesDeSincronia()
    suspend fun vendasDesdeSempre(): Int = bd.contagemDao().vendasDesdeSempre()

    // ---------------- Vendas rápidas no balcão ----------------

    /** Itens já enviados e ainda sem retirar, na ordem do preparo. */
    fun emPreparo(): Flow<List<ItemEmPreparo>> = bd.itemPedidoDao().observarEmPreparo()

    /**
     * Marca como enviados os itens que ainda não foram e os devolve.
     */
    suspend fun enviarParaPreparo(comandaId: Long): List<ItemPedido> {
        val pendentes = bd.itemPedidoDao().naoEnviados(comandaId)
        if (pendentes.isEmpty()) return emptyList()
        bd.itemPedidoDao().marcarEnviados(pendentes.map { it.id }, System.currentTimeMillis())
        // These objects were read before they were marked, so their own fields still show them as
        // not sent.
        return pendentes
    }

    suspend fun marcarItemPronto(itemId: Long) =
        bd.itemPedidoDao().marcarPronto(itemId, System.currentTimeMillis())

    suspend fun marcarPedidoPronto(comandaId: Long) =
        bd.itemPedidoDao().marcarPedidoTodoPronto(comandaId, System.currentTimeMillis())

    /** Leva para a retirada e guarda o nome pelo qual chamar o cliente.
     *  Devolve a comanda atualizada. */
    suspend fun enviarParaRetirada(comandaId: Long, nomeCliente: String): Comanda? {
        val c = bd.comandaDao().porId(comandaId) ?: return null
        val atualizada = c.copy(
            status = StatusComanda.AGUARDANDO_RETIRADA,
            nomeCliente = nomeCliente.trim(),
            sincronizado = false,
        )
        bd.comandaDao().atualizar(atualizada)
        return atualizada
    }

    /** Baixa formal: saiu pra retirada ou foi entregue ao cliente. */
    suspend fun marcarEntregue(comandaId: Long) {
        // Closes the account whatever the delivery state of its items. entregarPedido, by
        // contrast, marks the items first.
        val c = bd.comandaDao().porId(comandaId) ?: return
        bd.comandaDao().atualizar(
            c.copy(status = StatusComanda.FECHADA, fechadaEm = System.currentTimeMillis(), sincronizado = false)
        )
    }

    /** Itens prontos saem como entregues; se a conta aguardava retirada e nada mais falta, ela fecha. */
    suspend fun entregarPedido(comandaId: Long) {
        // Items are marked as delivered first, and the account is read again afterwards. Only an
        // account that is waiting for pickup, with nothing left to deliver, gets closed; an open
        // account stays open, and so does one whose other items are still in preparation.
        bd.itemPedidoDao().marcarEntregue(comandaId, System.currentTimeMillis())
        val c = bd.comandaDao().porId(comandaId) ?: return
        if (c.status == StatusComanda.AGUARDANDO_RETIRADA && bd.itemPedidoDao().naoEntregues(comandaId) == 0) {
            bd.comandaDao().atualizar(
                c.copy(
                    fechadaEm = System.currentTimeMillis(),
                    status = StatusComanda.FECHADA,
                    sincronizado = false,
                )
            )
        }
    }

    suspend fun limparComandasVazias(): Int {
        // Ignora contas abertas há menos de 2 minutos.
        val corte = System.currentTimeMillis() - 2 * 60_000
        var limpas = 0
        for (c in bd.comandaDao().todasAbertas()) {
            if (c.abertaEm >= corte) continue
            if (bd.itemPedidoDao().ativosDaComanda(c.id).isNotEmpty()) continue
            if (bd.pagamentoDao().totalPagoDaComanda(c.id) > 0) continue
            bd.comandaDao().atualizar(
                c.copy(status = StatusComanda.CANCELADA, fechadaEm = System.currentTimeMillis(), sincronizado = false)
            )
            limpas++
        }
        return limpas
    }

    /** Fila de retirada do balcão. */
    fun filaDoBalcao(): Flow<List<Comanda>> = bd.comandaDao().observarFilaDoBalcao()
    fun filaDeEntrega(): Flow<List<PedidoNaFila>> = bd.itemPedidoDao().observarFilaDeEntrega()
    fun quantasComandasAbertas() = bd.comandaDao().observarQuantasAbertas()
    suspend fun comandasAbertasAgora() = bd.comandaDao().abertasAgora()
    suspend fun abrirVendaBalcao(funcionarioId: Long): Long {
        // Reaproveita uma conta de balcão aberta que ainda não tenha itens ativos.
        val abertas = bd.comandaDao().balcaoEmAberto()
        for (c in abertas) {
            // Reuses the first open counter account that has no active items, so repeated taps do
            // not leave empty accounts and do not use up order numbers.
            if (bd.itemPedidoDao().ativosDaComanda(c.id).isEmpty()) return c.id
        }

        val est = estabelecimentoAgora()
        return bd.comandaDao().inserir(
            Comanda(
                mesaId = 0L,
                numeroPedido = proximoNumeroDoDia(),
                tipo = TipoAtendimento.BALCAO,
                funcionarioAberturaId = funcionarioId,
                abertaEm = System.currentTimeMillis(),
                taxaServicoPercent = est.taxaServicoPercent,
                // No balcão: sem taxa de serviço nem couvert por padrão.
                cobrarTaxaServico = false,
                couvertMesaCentavos = est.couvertCentavos,
                cobrarCouvert = false,
            )
        )
    }

    // --------------- Painel do dia ---------------

    fun recargas(): Flow<List<Recarga>> = bd.recargaDao().observarRecentes()

    /**
     * Fluxo reativo da licença.
     */
    fun licenca(): Flow<Licenca?> = bd.licencaDao().observar()

    // --------------- Licença (versão de avaliação local) ---------------

    suspend fun licencaAgora(): Licenca {
        // The licence is created lazily the first time it is read: 10 trial credits, plus a BONUS
        // entry in the recharge history.
        bd.licencaDao().buscar()?.let { return it }
        val creditosIniciais = 10L
        val nova = Licenca(
            instalacaoId = ServicoLicenca.novoIdDeInstalacao(),
            creditos = creditosIniciais,
            bonusEntregue = false,
        )
        bd.licencaDao().salvar(nova)
        // Registra o crédito de avaliação no histórico de recargas
        if (creditosIniciais > 0) {
            bd.recargaDao().inserir(
                Recarga(
                    creditos = creditosIniciais,
                    origem = OrigemCredito.BONUS,
                    observacao = "Versão de avaliação — crédito para testar o sistema",
                    criadoEm = System.currentTimeMillis(),
                )
            )
        }
        return nova
    }

    private fun mesAtual(): String {
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so +1 is needed; index 2 becomes "03". Courtesies are
        // limited to one per month by comparing this string.
        return "%02d/%04d".format(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR))
    }

    /**
     * A courtesy can only open after a real recharge, while under the maximum, and only if none
     * was opened in the current month.
     */
    private fun podeAbrirCortesia(l: Licenca): Boolean =
        l.primeiraRecargaFeita && l.cortesiasConcedidas < l.cortesiasMaximas &&
            l.mesDaUltimaCortesia != mesAtual()

    /** Pode registrar uma nova venda? */
    suspend fun podeVender(): Boolean {
        // Uses the same order of checks as consumirCredito, but writes nothing. Keep the two in
        // step.
        val l = licencaAgora()
        if (l.creditos > 0) return true
        // Cortesia do mês em andamento (ainda tem vendas dessa cortesia)
        if (l.cortesiasConcedidas > 0 && l.cortesiaUsada < l.cortesiaTamanho) return true
        // Pode abrir uma nova cortesia neste mês
        return podeAbrirCortesia(l)
    }

    /** Consome uma venda — crédito, cortesia atual, nova cortesia, ou bloqueia. */
    suspend fun consumirCredito(): Boolean {
        val l = licencaAgora()
        // Order matters: paid credits first, then the courtesy in progress, then a new courtesy,
        // and only then blocking.
        if (l.creditos > 0) {
            bd.licencaDao().salvar(l.copy(
                creditos = l.creditos - 1,
                vendasConsumidas = l.vendasConsumidas + 1,
                bloqueado = false,
                sincronizado = false,
            ))
            return true
        }
        if (l.cortesiasConcedidas > 0 && l.cortesiaUsada < l.cortesiaTamanho) {
            bd.licencaDao().salvar(l.copy(
                cortesiaUsada = l.cortesiaUsada + 1,
                vendasConsumidas = l.vendasConsumidas + 1,
                sincronizado = false,
            ))
            return true
        }
        // Abre nova cortesia (até o limite, uma por mês)
        if (podeAbrirCortesia(l)) {
            bd.licencaDao().salvar(l.copy(
                cortesiasConcedidas = l.cortesiasConcedidas + 1,
                cortesiaUsada = 1, // consumiu o primeiro item da nova cortesia
                vendasConsumidas = l.vendasConsumidas + 1,
                mesDaUltimaCortesia = mesAtual(),
                bloqueado = false,
                sincronizado = false,
            ))
            // l is the value from before the save, so +1 gives the number of the courtesy just
            // opened. For example, with 0 granted and a maximum of 3, this reads "Cortesia 1 de
            // 3".
            bd.recargaDao().inserir(Recarga(
                creditos = l.cortesiaTamanho.toLong(),
                origem = OrigemCredito.CORTESIA,
                observacao = "Cortesia ${l.cortesiasConcedidas + 1} de ${l.cortesiasMaximas} — será descontada da próxima recarga",
                criadoEm = System.currentTimeMillis(),
            ))
            return true
        }
        // Saldo e todas as cortesias zeradas
        bd.licencaDao().salvar(l.copy(bloqueado = true, sincronizado = false))
        return false
    }

    /**
     * Consulta o servidor central e atualiza o saldo local.
     */
    suspend fun sincronizarLicenca(): Result<Long> {
        val est = estabelecimentoAgora()
        val l = licencaAgora()
        // On failure the local licence is left untouched. vendasConsumidas is sent so the server
        // sees local usage.
        return when (val r = ServicoLicenca.consultar(est.servidorLicenca, l.instalacaoId, l.vendasConsumidas, "1.3")) {
            is ServicoLicenca.Resultado.Falha -> Result.failure(IllegalStateException(r.mensagem))
            is ServicoLicenca.Resultado.Sucesso -> {
                // A negative balance from the server is clamped to 0.
                val saldo = r.resposta.creditos.coerceAtLeast(0)
                // Only an increase counts as a recharge. The first increase before the welcome
                // bonus is treated as the initial delivery; later increases set
                // primeiraRecargaFeita, which unlocks courtesies. Example: local 5, server 105,
                // bonus not delivered gives a BONUS entry of 100.
                val ehEntregaInicial = saldo > l.creditos && !l.bonusEntregue
                val ehRecargaDeVerdade = saldo > l.creditos && l.bonusEntregue
                val foiRecarga = ehEntregaInicial || ehRecargaDeVerdade
                bd.licencaDao().salvar(
                    l.copy(
                        creditos = saldo,
                        cortesiaUsada = 0,
                        bonusEntregue = l.bonusEntregue || ehEntregaInicial,
                        primeiraRecargaFeita = l.primeiraRecargaFeita || ehRecargaDeVerdade,
                        bloqueado = r.resposta.bloqueadoPeloServidor || saldo <= 0,
                        ultimaConsultaEm = System.currentTimeMillis(),
                        sincronizado = true,
                    )
                )
                // Grava histórico da recarga no painel
                if (foiRecarga) {
                    bd.recargaDao().inserir(
                        Recarga(
                            creditos = saldo - l.creditos,
                            origem = if (ehEntregaInicial) OrigemCredito.BONUS else OrigemCredito.RECARGA,
                            observacao = if (ehEntregaInicial) "Vendas incluídas na implantação"
                                        else "Recarga confirmada",
                            criadoEm = System.currentTimeMillis(),
                        )
                    )
                }
                Result.success(saldo)
            }
        }
    }

    /**
     * Entrega o pacote de boas-vindas localmente, uma única vez.
     */
    suspend fun entregarBonusDeBoasVindas(quantidade: Long = CREDITOS_DE_BOAS_VINDAS): Boolean {
        val l = licencaAgora()
        // Shares the bonusEntregue flag with sincronizarLicenca. After this runs, any later server
        // increase is recorded as a real recharge.
        if (l.bonusEntregue) return false
        bd.licencaDao().salvar(
            l.copy(
                creditos = l.creditos + quantidade,
                bloqueado = false,
                bonusEntregue = true,
                sincronizado = false,
            )
        )
        bd.recargaDao().inserir(
            Recarga(
                creditos = quantidade,
                origem = OrigemCredito.BONUS,
                observacao = "Pacote de boas-vindas da implantação",
                criadoEm = System.currentTimeMillis(),
            )
        )
        return true
    }

    // --------------- Exclusão segura ---------------
    // Regra de ouro: o que já teve movimento não some da conta do cliente.
    // Arquiva em vez de apagar, para o histórico antigo continuar íntegro.

    /**
     * Tenta excluir um item do cardápio. Se ele já apareceu em alguma conta,
     * arquiva (some do cardápio novo) mas o histórico continua intacto.
     * Devolve uma mensagem explicando o que aconteceu.
     */
    suspend fun excluirItem(i: ItemCardapio): String {
        val vendas = bd.itemCardapioDao().vezesQueFoiPedido(i.id)
        // Hard deletion only happens when there is no history. Otherwise the item is archived so
        // old accounts still resolve it.
        return if (vendas <= 0) {
            bd.itemCardapioDao().remover(i)
            "\"${i.nome}\" foi excluído."
        } else {
            bd.itemCardapioDao().atualizar(i.copy(ativo = false))
            "\"${i.nome}\" saiu do cardápio. Como já foi vendido $vendas vez(es), " +
                "ele continua no histórico das contas antigas."
        }
    }

    /** Idem para funcionário: se já trabalhou num turno, só arquiva. */
    suspend fun excluirFuncionario(f: Funcionario): String {
        val turnos = bd.funcionarioDao().turnosDoFuncionario(f.id)
        // Same rule as excluirItem: anyone with shifts is deactivated instead of removed.
        return if (turnos <= 0) {
            bd.funcionarioDao().remover(f)
            "${f.nome} foi excluído."
        } else {
            bd.funcionarioDao().atualizar(f.copy(ativo = false))
            "${f.nome} foi desativado. Como já trabalhou em $turnos turno(s), " +
                "o histórico de caixa dele continua guardado."
        }
    }

    // --------------- Recuperação de acesso ---------------

    /**
     * Gera um código de recuperação e guarda só o hash.
     */
    suspend fun gerarCodigoDeRecuperacao(): String {
        // Sem caracteres que se confundem (0/O, 1/I) — código precisa ser lido por um humano
        val alfabeto = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val sorteio = SecureRandom()
        // Three groups of four characters joined by hyphens, 14 characters in all. Only the hash
        // is stored, so this return value is the only time the code can be read.
        val codigo = (1..3).joinToString("-") {
            (1..4).map { alfabeto[sorteio.nextInt(alfabeto.length)] }.joinToString("")
        }
        val est = estabelecimentoAgora()
        // Overwrites any previous hash, so only the most recently generated code works.
        bd.estabelecimentoDao().salvar(
            est.copy(codigoRecuperacaoHash = Seguranca.hash(codigo))
        )
        return codigo
    }

    suspend fun temCodigoDeRecuperacao(): Boolean =
        estabelecimentoAgora().codigoRecuperacaoHash.isNotBlank()

    /**
     * Usa o código para entrar quando ninguém lembra a senha do gerente.
     * Zera as senhas dos gerentes e consome o código (uso único).
     */
    suspend fun recuperarComCodigo(codigo: String): Boolean {
        val est = estabelecimentoAgora()
        if (est.codigoRecuperacaoHash.isBlank()) return false
        // Aceita em maiúsculas ou minúsculas
        val limpo = codigo.trim().uppercase()
        if (!Seguranca.confere(limpo, est.codigoRecuperacaoHash)) return false

        // Zera as senhas de todos os gerentes — a pessoa vai criar uma nova
        bd.funcionarioDao().gerentesAtivos().forEach { g ->
            bd.funcionarioDao().atualizar(g.copy(senhaHash = ""))
        }
        // Consome o código: acabou o uso — não dá pra usar de novo
        bd.estabelecimentoDao().salvar(est.copy(codigoRecuperacaoHash = ""))
        return true
    }

    // --------------- Relatórios ---------------

    fun turnosFechadosNoPeriodo(de: Long, ate: Long): Flow<List<Turno>> =
        bd.turnoDao().observarFechadosNoPeriodo(de, ate)

    fun turnosFechadosComTotal(de: Long, ate: Long): Flow<List<TurnoFechadoResumo>> =
        bd.turnoDao().observarFechadosComTotal(de, ate)

    // --------------- Visão do dia ---------------

    fun pedidosDoDia(de: Long, ate: Long): Flow<List<ComandaDoDia>> =
        bd.comandaDao().observarPedidosDoDia(de, ate)

    fun totaisDoDia(de: Long, ate: Long): Flow<List<TotalPorForma>> =
        bd.pagamentoDao().observarTotaisDoDia(de, ate)

    // --------------- Turno de caixa ---------------

    suspend fun turnoAberto(funcionarioId: Long): Turno? =
        bd.turnoDao().abertoDoFuncionario(funcionarioId)

    suspend fun turno(id: Long): Turno? = bd.turnoDao().porId(id)

    fun turnosRecentes(): Flow<List<Turno>> = bd.turnoDao().observarRecentes()

    suspend fun abrirOuRetomarTurno(funcionarioId: Long, fundoTroco: Long = 0): Turno {
        // Returns the open shift if there is one. In that case fundoTroco is ignored.
        bd.turnoDao().abertoDoFuncionario(funcionarioId)?.let { return it }
        val id = bd.turnoDao().inserir(
            Turno(funcionarioId = funcionarioId, abertoEm = System.currentTimeMillis(), fundoTrocoCentavos = fundoTroco)
        )
        // Reads back by the id returned from the insert, so the row is expected to exist.
        return bd.turnoDao().porId(id)!!
    }

    suspend fun totaisDoTurno(turnoId: Long): List<TotalPorForma> =
        bd.pagamentoDao().totaisDoTurno(turnoId)

    fun observarTotaisDoTurno(turnoId: Long): Flow<List<TotalPorForma>> =
        bd.pagamentoDao().observarTotaisDoTurno(turnoId)

    fun observarPedidosDoTurno(turnoId: Long): Flow<List<PedidoDoTurno>> =
        bd.pagamentoDao().observarPedidosDoTurno(turnoId)

    fun observarComandasDoTurno(turnoId: Long): Flow<Int> =
        bd.pagamentoDao().observarComandasDoTurno(turnoId)

    suspend fun totalRecebidoNoTurno(turnoId: Long): Long =
        bd.pagamentoDao().totalRecebidoNoTurno(turnoId)

    suspend fun comandasDoTurno(turnoId: Long): Int =
        bd.pagamentoDao().comandasDoTurno(turnoId)

    suspend fun fecharTurno(turno: Turno, dinheiroContado: Long?, observacao: String): Turno {
        val atualizado = turno.copy(
            fechadoEm = System.currentTimeMillis(),
            dinheiroContadoCentavos = dinheiroContado,
            observacao = observacao.trim(),
            status = StatusTurno.FECHADO,
            sincronizado = false,
        )
        bd.turnoDao().atualizar(atualizado)
        return atualizado
    }

    private suspend fun proximoNumeroDoDia(): Int {
        val est = estabelecimentoAgora()
        val hoje = Datas.dia(System.currentTimeMillis())
        // The count restarts at 1 on the first order of a new day (Datas.dia). Otherwise it is the
        // last number plus one.
        val numero = if (est.diaDaNumeracao == hoje) est.ultimoNumeroPedido + 1 else 1
        bd.estabelecimentoDao().salvar(
            est.copy(ultimoNumeroPedido = numero, diaDaNumeracao = hoje)
        )
        return numero
    }

    // Fila de impressão: cada envio vira um trabalho persistido até ser impresso ou cancelado.
    suspend fun enfileirarImpressao(
        destino: String,
        titulo: String,
        dados: ByteArray,
        comandaId: Long = 0,
    ): Long = bancoDeDados().trabalhoImpressaoDao().inserir(
        TrabalhoImpressao(
            comandaId = comandaId,
            destino = destino.trim(),
            titulo = titulo,
            dados = dados,
            criadoEm = System.currentTimeMillis(),
        )
    )

    suspend fun impressoesProntasParaTentar(agora: Long): List<TrabalhoImpressao> =
        bancoDeDados().trabalhoImpressaoDao().prontosParaTentar(agora)

    fun impressoesPendentes(): Flow<List<TrabalhoImpressao>> =
        bancoDeDados().trabalhoImpressaoDao().observarPendentes()

    fun quantasImpressoesPendentes(): Flow<Int> =
        bancoDeDados().trabalhoImpressaoDao().observarQuantosPendentes()

    suspend fun marcarImpresso(id: Long) {
        val dao = bancoDeDados().trabalhoImpressaoDao()
        // Reads the row and rewrites it whole; an unknown id does nothing. Marking printed also clears
        // any earlier error text.
        val trabalho = dao.porId(id) ?: return
        dao.atualizar(
            trabalho.copy(
                status = "IMPRESSO",
                ultimoErro = "",
                concluidoEm = System.currentTimeMillis(),
            )
        )
    }

    suspend fun marcarImpressaoCancelada(id: Long) {
        bancoDeDados().trabalhoImpressaoDao().cancelar(id, System.currentTimeMillis())
    }

    /**
     * The caller computes the attempt count and the next retry time; this only stores them.
     */
    suspend fun registrarFalhaDeImpressao(
        id: Long,
        tentativas: Int,
        erro: String,
        proximaTentativaEm: Long,
    ) {
        val dao = bancoDeDados().trabalhoImpressaoDao()
        // A missing id is ignored. Only attempts, error and next-try time change; status and
        // concluidoEm stay as they were.
        val trabalho = dao.porId(id) ?: return
        dao.atualizar(
            trabalho.copy(
                tentativas = tentativas,
                ultimoErro = erro,
                proximaTentativaEm = proximaTentativaEm,
            )
        )
    }

    suspend fun tentarImpressoesAgora() {
        bancoDeDados().trabalhoImpressaoDao().tentarTodosAgora()
    }

    suspend fun limparImpressoesAntigas(antesDe: Long) {
        bancoDeDados().trabalhoImpressaoDao().limparAntigos(antesDe)
    }

    companion object {
        // Pacote de boas-vindas padrão, entregue localmente.
        const val CREDITOS_DE_BOAS_VINDAS = 100L
    }
}
