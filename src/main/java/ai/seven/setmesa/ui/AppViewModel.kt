package ai.seven.setmesa.ui

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.ComandaDoDia
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.ItemEmPreparo
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.Licenca
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.MesaComStatus
import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dados.PedidoDoTurno
import ai.seven.setmesa.dados.PedidoNaFila
import ai.seven.setmesa.dados.Recarga
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.StatusTurno
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.dados.TrabalhoImpressao
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.dados.TurnoFechadoResumo
import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.dominio.CalculadoraDeConta
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.dominio.EstadoLicenca
import ai.seven.setmesa.dominio.ModoDivisao
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.dominio.Pix
import ai.seven.setmesa.dominio.Plano
import ai.seven.setmesa.impressao.Documentos
import ai.seven.setmesa.impressao.ImpressoraBluetooth
import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.rede.central.ClienteCentral
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Every flow here is bound to viewModelScope, so all of them stop when the ViewModel is cleared.
 * Session, notice, bill choices and closing summary live only in memory and are lost with it.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds at most one callback at a time, and callers must check it for null before invoking it.
     */
    internal var entradaSegurada: (() -> Unit)? = null

    /**
     * The Application must be SetMesaApp; any other type makes this cast throw when the ViewModel
     * is created, before any flow below exists.
     */
    internal val repo: Repositorio = (application as SetMesaApp).repositorio

    /** Quem está logado agora. Em memória apenas. */
    internal val _sessao = MutableStateFlow(EstadoSessao())
    /**
     * Only read-only views are exposed. Writes go through the MutableStateFlow, so only this
     * class and its Fluxo helpers change the session.
     */
    val sessao = _sessao.asStateFlow()

    /** Mensagens de aviso para a tela. */
    private val _aviso = MutableStateFlow<String?>(null)
    val aviso = _aviso.asStateFlow()

    // ------------------------------------------------------------------
    // DADOS QUE VÊM DO BANCO (ficam "vivos")
    //
    // Estes flows ficam ouvindo o banco. Sempre que algo mudar lá,
    // eles entregam a versão nova para a tela.
    //
    // Cada um vira um StateFlow (com `stateIn`) para a tela poder
    // "olhar" com `collectAsState()`.
    // ------------------------------------------------------------------

    val estabelecimento = AppViewModelEstabelecimentoFlow(repo.estabelecimento())
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), Estabelecimento())

    /**
     * WhileSubscribed(5000) keeps the database query alive for 5 seconds after the last collector
     * leaves. A brief gap such as a screen rotation reuses the running query, while a longer
     * absence stops it until someone collects again.
     */
    val funcionariosAtivos = repo.funcionariosAtivos()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** TODOS os funcionários, ativos e desativados. */
    val funcionariosTodos = repo.funcionariosTodos()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Salão com o status de cada mesa. */
    val salao = repo.salao()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // --- Comanda aberta na mesa escolhida ---

    /** Guarda qual comanda está sendo vista. Começa em 0 (nenhuma). */
    private val comandaIdAtual = MutableStateFlow(0L)

    /** A comanda em si. Se não estiver aberta, vem null. */
    val comanda = comandaIdAtual
        .transformLatest<Long, Comanda?> { id -> comandaFlatMap(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Os itens colocados nessa comanda. */
    val itensDaComanda = comandaIdAtual
        .transformLatest<Long, List<ItemPedido>> { id -> itensDaComandaFlatMap(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Quem divide a conta (para rachar). */
    val clientesDaComanda = comandaIdAtual
        .transformLatest<Long, List<ClienteComanda>> { id -> clientesFlatMap(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Pagamentos já recebidos desta comanda. */
    val pagamentosDaComanda = comandaIdAtual
        .transformLatest<Long, List<Pagamento>> { id -> pagamentosFlatMap(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** A mesa dessa comanda. */
    val mesaDaComanda = combine(comanda, repo.mesasAtivas(), mesaDaComandaLambda)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Comandas aguardando entrega no balcão. */
    val filaDoBalcao = repo.filaDoBalcao()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Pedidos prontos na fila de entrega. */
    val filaDeEntrega = repo.filaDeEntrega()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // --- Cardápio ---

    val categorias = repo.categoriasAtivas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Todas as categorias, ativas e desativadas. */
    val categoriasTodas = repo.categoriasTodas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This list holds active items only; itensCardapioTodos below also includes inactive ones.
     */
    val itensCardapio = repo.itensAtivos()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Todos os itens do cardápio, ativos e inativos. */
    val itensCardapioTodos = repo.itensTodos()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Mesas ativas. */
    val mesas = repo.mesasAtivas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ------------------------------------------------------------------
    // A CONTA
    //
    // O estado escolhido na tela fica em `_estadoConta`; junto com os
    // itens, os clientes e a comanda ele vira a `ContaCalculada`.
    // ------------------------------------------------------------------
    private val _estadoConta = MutableStateFlow(EstadoConta())
    /**
     * conta recomputes whenever any one of the four inputs changes. Writing to _estadoConta is
     * enough to refresh the totals.
     */
    val estadoConta = _estadoConta.asStateFlow()

    /** O resumo da conta, sempre atualizado. É o que a tela lê. */
    val conta = combine(itensDaComanda, clientesDaComanda, comanda, _estadoConta) { itens, clientes, c, e ->
        contaCalculo(itens, clientes, c, e)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        ContaCalculada(0L, 0L, 0L, 0L, 0, 0L, emptyList<ParteDaConta>())
    )

    // O que já foi pago desta comanda, somado.
    val totalPago = AppViewModelTotalPagamentosFlow(pagamentosDaComanda)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0L)

    // ------------------------------------------------------------------
    // Impressão: a trava da saída
    //
    // Uma impressão por vez: quem chega depois espera a trava liberar.
    // ------------------------------------------------------------------
    private val _imprimindo = MutableStateFlow(false)

    /** A tela consulta isto para dizer "imprimindo…" e desligar o botão. */
    val imprimindo = _imprimindo.asStateFlow()

    /**
     * The Mutex makes a later print suspend until the current one releases it, so two outputs
     * never interleave. _imprimindo is a separate flag that exists only so the screen can show
     * progress; the Mutex cannot be observed.
     */
    private val travaImpressao = Mutex()

    /** Envia à fila com a trava: _imprimindo fica ligado enquanto o trabalho é enviado. */
    internal suspend fun <T> comTravaDeImpressao(envio: suspend () -> T): T = travaImpressao.withLock {
        _imprimindo.value = true
        try { envio() } finally { _imprimindo.value = false }
    }

    /** Quantas impressões estão pendentes: o número que a tela mostra, não a lista. */
    val impressoesPendentes = repo.quantasImpressoesPendentes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** A fila de impressões pendentes em si. */
    val filaDeImpressao = repo.impressoesPendentes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ------------------------------------------------------------------
    // Tela da Cozinha: pedidos vivos
    // ------------------------------------------------------------------
    val emPreparo = repo.emPreparo()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ------------------------------------------------------------------
    // Caixa: o resumo e a lista do turno aberto, sempre frescos
    //
    // `transformLatest` acompanha o turno: enquanto houver turno, ouve as
    // vendas dele; sem turno, a tela fica vazia.
    // ------------------------------------------------------------------
    private val turnoAtualId = AppViewModelTurnoIdFlow(_sessao).distinctUntilChanged()

    /**
     * A turnoId of 0 means there is no open shift, so an empty list is emitted and the repository
     * is not queried. distinctUntilChanged above keeps unrelated session changes from restarting
     * this query. When the id changes, transformLatest cancels the old shift's query.
     */
    val resumoCaixa = turnoAtualId
        .transformLatest<Long, List<TotalPorForma>> { id -> totaisDoTurnoFlatMap(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Os pedidos do turno aberto. Sem turno, a lista some sozinha. */
    val pedidosDoTurno = turnoAtualId
        .transformLatest<Long, List<PedidoDoTurno>> { id -> AppViewModelPedidosTurnoFlow(this@AppViewModel)(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Quantas comandas já tiveram baixa neste turno. */
    val comandasDoTurno = turnoAtualId
        .transformLatest<Long, Int> { id -> AppViewModelComandasTurnoFlow(this@AppViewModel)(this, id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // ------------------------------------------------------------------
    // Relatório do dia: o que entrou hoje, em qualquer turno
    //
    // O gatilho é a data, não a sessão.
    // ------------------------------------------------------------------
    private val janelaDoDia = MutableStateFlow(Datas.inicioDoDia())

    /**
     * The day window only moves when janelaDoDia receives a new start value. transformLatest then
     * drops the query for the previous day.
     */
    val pedidosDoDia = janelaDoDia
        .transformLatest<Long, List<ComandaDoDia>> { inicio -> AppViewModelPedidosDiaFlow(this@AppViewModel)(this, inicio) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val totaisDoDia = janelaDoDia
        .transformLatest<Long, List<TotalPorForma>> { inicio -> AppViewModelTotaisDiaFlow(this@AppViewModel)(this, inicio) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Comandas abertas agora. */
    val comandasAbertas = repo.quantasComandasAbertas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** O resumo do último fechamento de caixa. */
    internal val _ultimoFechamento = MutableStateFlow<ResumoFechamento?>(null)
    /**
     * This value stays null until a closing is recorded in this ViewModel instance. It is not read
     * from the database.
     */
    val ultimoFechamento = _ultimoFechamento.asStateFlow()

    // ------------------------------------------------------------------
    // Licença, recargas e o estado derivado
    // ------------------------------------------------------------------
    val licenca = repo.licenca()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val recargas = repo.recargas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The initial value is EstadoLicenca.de(null), matching licenca's own null start, so the
     * screen shows the same state before and after the first database read when no licence is
     * stored.
     */
    val estadoLicenca = EstadoLicencaFlow(licenca)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), EstadoLicenca.de(null))

    /** Consulta a licença uma vez ao criar o ViewModel. */
    init {
        // The return value is discarded here. The screen follows repo.licenca() through licenca
        // and estadoLicenca instead.
        viewModelScope.launch { repo.licencaAgora() }
    }

    // ------------------------------------------------------------------
    // O ciclo do plano
    // ------------------------------------------------------------------
    private val _buscandoCreditos = MutableStateFlow(false)

    /** Se uma busca de créditos está em andamento. */
    val buscandoCreditos = _buscandoCreditos.asStateFlow()

    /** O relógio do ciclo, que avança a cada minuto para a janela acompanhar a virada. */
    private val relogioDoCiclo = MutableStateFlow(System.currentTimeMillis())

    /**
     * The loop runs until viewModelScope is cancelled when the ViewModel is cleared. Each tick
     * stores a new timestamp, so every flow combined with relogioDoCiclo recomputes at least once
     * a minute. A cycle boundary is therefore picked up within about 60 seconds, with no need for
     * user action.
     */
    init {
        viewModelScope.launch {
            while (true) {
                delay(60_000)
                relogioDoCiclo.value = System.currentTimeMillis()
            }
        }
    }

    /** O início e o fim do ciclo vigente. */
    val janelaDoCiclo = combine(estabelecimento, relogioDoCiclo, janelaDoCicloLambda).stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), Plano.cicloDe(System.currentTimeMillis(), 1)
    )

    /** Quantas vendas ESTA instalação fez dentro do ciclo. */
    val vendasDoCiclo = janelaDoCiclo.transformLatest<Pair<Long, Long>, Int> { vendasNoPeriodoFlatMap(this, it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * This is a Long, starting at 0L, while vendasDoCiclo is an Int count. Both use the same cycle
     * window and restart together when that window changes.
     */
    val faturamentoDoCiclo = janelaDoCiclo.transformLatest<Pair<Long, Long>, Long> { faturamentoNoPeriodoFlatMap(this, it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0L)

    val pendentesDeSincronia = repo.pendentesDeSincronia()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** O pacote de medição: o ciclo, a cota e quanto já foi usado. */
    val cicloDoPlano = combine(janelaDoCiclo, vendasDoCiclo, estabelecimento) { janela: Pair<Long, Long>, usadas: Int, e: Estabelecimento ->
        cicloDoPlanoCalculo(janela, usadas, e)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        CicloDoPlano(0L, 0L, 0, 7L, 0)
    )

    /** O mês do contrato, recalculado a cada tique do relógio do ciclo. */
    val mesDoContrato = combine(estabelecimento, relogioDoCiclo, mesDoContratoLambda).stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        0
    )

    /**
     * This value is null until a recovery code is set and is kept only in memory.
     */
    internal val _codigoRecuperacao = MutableStateFlow<String?>(null)
    val codigoRecuperacao = _codigoRecuperacao.asStateFlow()

    /** As vendas ainda pendentes. */
    val vendasPendentes = repo.vendasPendentes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** O total de vendas contado do BANCO. */
    val totalDeVendas = repo.totalDeVendas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** Os turnos fechados dos últimos 30 dias com seus totais, para o relatório. */
    val historicoDeCaixa = repo.turnosFechadosComTotal(
        System.currentTimeMillis() - 2_592_000_000L,
        System.currentTimeMillis() + 86_400_000L
    )
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Turnos fechados recentes para o relatório de caixa. */
    val turnosDosUltimos30Dias = repo.turnosFechadosNoPeriodo(
        System.currentTimeMillis() - 2_592_000_000L,
        System.currentTimeMillis() + 86_400_000L
    )
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * This getter reads the application each time it is accessed.
     */
    private val contexto get() = getApplication<Application>()

    /**
     * Only one notice is held. A new one replaces any unread one.
     */
    fun avisar(texto: String) { _aviso.value = texto }
    fun avisoLido() { _aviso.value = null }

    // ---- entrar: escolheu o nome, digitou a senha pessoal ----
    fun entrar(funcionarioId: Long, senha: String, aoEntrar: () -> Unit) {
        viewModelScope.launch {
            // A null result means the password did not match. The session is left unchanged and
            // aoEntrar is not called.
            val f = repo.entrar(funcionarioId, senha)
            if (f == null) {
                avisar("Senha incorreta.")
                return@launch
            }
            val turno = repo.abrirOuRetomarTurno(f.id)
            _sessao.value = EstadoSessao(f, turno)
            aoEntrar()
        }
    }

    /**
     * Cria a PRÓPRIA senha e já entra.
     */
    fun criarPropriaSenha(funcionarioId: Long, senha: String, aoEntrar: () -> Unit) {
        viewModelScope.launch {
            CriarPropriaSenhaFluxo(this@AppViewModel).criarPropriaSenhaFluxo(senha, funcionarioId, aoEntrar)
        }
    }

    /**
     * Troca a PRÓPRIA senha de quem está logado, digitando a atual.
     */
    fun trocarMinhaSenha(senhaAtual: String, novaSenha: String) {
        // The session is read before launching. With no one logged in, nothing happens and no
        // notice is shown.
        val f = _sessao.value.funcionario ?: return
        trocarMinhaSenha(f.id, senhaAtual, novaSenha)
    }

    fun sair() {
        _sessao.value = EstadoSessao()
    }

    /** Abre um turno NOVO sem sair. */
    fun abrirNovoTurno(fundoTroco: Long = 0) {
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val t = repo.abrirOuRetomarTurno(f.id, fundoTroco)
            _sessao.value = _sessao.value.copy(turno = t)
            avisar("Turno novo aberto.")
        }
    }

    /**
     * A null shift counts as not closed, so this returns false before any shift is loaded.
     */
    fun turnoEstaFechado(): Boolean = _sessao.value.turno?.status == StatusTurno.FECHADO

    /**
     * With no one logged in this is false, so precisaAutorizacao then returns true.
     */
    fun ehGerente(): Boolean = _sessao.value.funcionario?.cargo == Cargo.GERENTE

    // ---- autorização de gerente ----

    /**
     * Autoriza com a senha de QUALQUER gerente.
     */
    fun autorizar(senhaGerente: String, aoAutorizar: () -> Unit) {
        viewModelScope.launch {
            // This is checked first so that, when no manager has a password yet, the user gets
            // that message instead of "incorrect password".
            if (!repo.existeGerenteComSenha()) {
                avisar("Nenhum gerente criou senha ainda. O dono precisa entrar uma vez e criar a dele.")
                return@launch
            }
            val g = repo.autorizarGerente(senhaGerente)
            if (g == null) avisar("Senha de gerente incorreta.")
            else {
                avisar("Autorizado por ${g.nome}.")
                // Any manager's password is accepted, not only the logged-in user's. The callback
                // runs only on a match.
                aoAutorizar()
            }
        }
    }

    /** Gerente logado não precisa de autorização. */
    fun precisaAutorizacao(): Boolean = !ehGerente()

    fun abrirMesa(mesaId: Long, aoAbrir: (Long) -> Unit) {
        // With no one logged in, no comanda is opened and aoAbrir is not called.
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val id = repo.abrirOuRetomarComanda(mesaId, f.id)
            // The selection is set before the callback, so the caller receives an id that is
            // already selected.
            comandaIdAtual.value = id
            aoAbrir(id)
        }
    }

    /**
     * Unlike novaVendaBalcao, selecting a comanda does not reset the account state.
     */
    fun selecionarComanda(id: Long) { comandaIdAtual.value = id }

    /** Abre uma venda de balcão, já selecionada, e zera o estado da conta. */
    fun novaVendaBalcao(aoAbrir: () -> Unit) {
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val id = repo.abrirVendaBalcao(f.id)
            comandaIdAtual.value = id
            // A new counter sale starts with a fresh account state.
            _estadoConta.value = EstadoConta()
            aoAbrir()
        }
    }

    fun cobrarBalcao(
        valorCentavos: Long, forma: FormaPagamento, nomeCliente: String, aoTerminar: () -> Unit
    ) {
        // Session and comanda id are read before launching. Without an employee, a shift or a
        // current comanda, nothing happens and no message is shown.
        val id = comandaIdAtual.value
        val sessaoAtual = _sessao.value
        val func = sessaoAtual.funcionario ?: return
        val turno = sessaoAtual.turno ?: return
        if (id == 0L) return
        viewModelScope.launch {
            // Items are fetched before the sale is closed, so both printouts list what was sold.
            val itensVenda = repo.itensAtivosAgora(id)
            if (itensVenda.isEmpty()) { avisar("Nenhum item na venda."); return@launch }
            // A credit is consumed only after the sale is known to have items. When credits run
            // out, no payment is recorded.
            if (!repo.consumirCredito()) {                                  // cota esgotada
                avisar("Créditos esgotados. Recarregue em Administração > Meu plano para continuar."); return@launch
            }
            repo.registrarPagamento(
                Pagamento(
                    0L, id, null, valorCentavos, forma,
                    func.id, turno.id, System.currentTimeMillis()
                )
            )
            // The comanda is sent to preparation first, then to pickup under the customer's name.
            repo.enviarParaPreparo(id)
            val venda = repo.enviarParaRetirada(id, nomeCliente)
            if (venda == null) { avisar("Não consegui fechar a venda."); return@launch }
            val est = repo.estabelecimentoAgora()
            val atendente = func.nome
            val totais = conta.value
            // sem impressora de caixa definida, nada é impresso.
            val dest = destinoCaixa(est)
            if (dest.isNotBlank()) {
                enviar(dest, Documentos.comprovanteBalcao(est, venda, itensVenda, totais, rotuloDaForma(forma), atendente), "Comprovante do cliente")
                // With no kitchen printer set, the preparation ticket goes to the cashier printer.
                val destCozinha = est.impressoraCozinhaMac.ifBlank { dest }
                enviar(destCozinha, Documentos.comandaPreparoBalcao(est, venda, itensVenda, atendente), "Comanda de preparo")
            }
            // Reset only on success, which makes the comanda flow emit null for the next sale.
            comandaIdAtual.value = 0L
            venda.numeroPedido?.let { avisar("Senha $it entregue ao cliente.") }
            aoTerminar()
        }
    }

    /** Marca um pedido como entregue. */
    fun entregarPedido(comandaId: Long) {
        viewModelScope.launch { repo.entregarPedido(comandaId); avisar("Pedido entregue.") }
    }

    /** Reimprime a senha de uma venda de balcão (comanda de preparo) pro cliente. */
    fun reimprimirSenha(comanda: Comanda) {
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val itensComanda = repo.itensAtivosAgora(comanda.id)
            // The reprint always goes to the cashier printer. The attendant shows as "-" with no
            // logged-in employee.
            enviar(destinoCaixa(est),
                Documentos.comandaPreparoBalcao(est, comanda, itensComanda, _sessao.value.funcionario?.nome ?: "-"),
                "Senha do pedido")
        }
    }

    /** Rótulo da forma de pagamento, pro comprovante do cliente. */
    private fun rotuloDaForma(f: FormaPagamento): String = when (f) {
        FormaPagamento.DINHEIRO -> "Dinheiro"; FormaPagamento.DEBITO -> "Débito"
        FormaPagamento.CREDITO -> "Crédito"; FormaPagamento.PIX -> "Pix"
        FormaPagamento.OUTRO -> "Outro"
    }

    // --------------------------------------------------------------------
    // Pedidos da mesa
    // --------------------------------------------------------------------

    /**
     * Lança um item no pedido, atribuído a uma pessoa (ou à mesa, se for null).
     */
    fun lancar(item: ItemCardapio, quantidade: Int, clienteId: Long?, observacao: String) {
        // Comanda and employee are read before launching, so the coroutine keeps the values current
        // at the tap even if they change meanwhile.
        val comandaId = comandaIdAtual.value
        // With no employee in the session nothing is posted and no notice is shown.
        val funcionario = _sessao.value.funcionario ?: return
        if (comandaId == 0L) return
        viewModelScope.launch {
            repo.lancarItem(comandaId, item, quantidade, funcionario.id, clienteId, observacao)
            avisar("${quantidade}x ${item.nome} lançado.")
        }
    }

    /** Atribui (ou desatribui) um item já lançado a uma pessoa da mesa. */
    fun atribuir(itemId: Long, clienteId: Long?) {
        // A null clienteId puts the item back on the whole table.
        viewModelScope.launch { repo.atribuirItemA(itemId, clienteId) }
    }

    /** Cancela um item pedido. */
    fun cancelarItem(item: ItemPedido) {
        viewModelScope.launch {
            repo.cancelarItem(item)
            avisar("${item.nomeItem} cancelado.")
        }
    }

    /** Altera a quantidade de um item lançado. */
    fun mudarQuantidade(item: ItemPedido, quantidade: Int) {
        viewModelScope.launch { repo.alterarQuantidade(item, quantidade) }
    }

    // --------------------------------------------------------------------
    // Pessoas da vez
    // --------------------------------------------------------------------

    fun adicionarPessoa(nome: String? = null) {
        val comandaId = comandaIdAtual.value
        if (comandaId == 0L) return
        viewModelScope.launch { repo.adicionarCliente(comandaId, nome) }
    }

    fun renomearPessoa(c: ClienteComanda, nome: String) {
        viewModelScope.launch { repo.renomearCliente(c, nome) }
    }

    /** Remove uma pessoa da conta. Os itens dela voltam pra mesa. */
    fun removerPessoa(c: ClienteComanda) {
        viewModelScope.launch {
            repo.removerCliente(c)
            avisar("${c.nome} saiu da conta. Os itens dela voltaram para a mesa.")
        }
    }

    /**
     * Liga/desliga a taxa de serviço para a mesa aberta.
     */
    fun alternarTaxaServico() {
        // comanda stays null until collected, so this silently does nothing when no table is open
        // or nothing observes it.
        val c = comanda.value ?: return
        viewModelScope.launch {
            repo.atualizarComanda(c.copy(cobrarTaxaServico = !c.cobrarTaxaServico))
            // c holds the value before the toggle, so true here means the fee was just removed.
            avisar(
                if (c.cobrarTaxaServico) "Taxa de serviço retirada desta mesa."
                else "Taxa de serviço voltou para esta mesa.",
            )
        }
    }

    /**
     * Liga/desliga o couvert da mesa aberta. Sem valor de couvert cadastrado,
     * apenas avisa.
     */
    fun alternarCouvert() {
        val c = comanda.value ?: return
        // A couvert of zero or less blocks the toggle and only shows the notice.
        if (c.couvertMesaCentavos <= 0L) {
            avisar("Cadastre o valor do couvert em Administração > Restaurante.")
            return
        }
        viewModelScope.launch {
            repo.atualizarComanda(c.copy(cobrarCouvert = !c.cobrarCouvert))
        }
    }

    fun mudarPessoasNaMesa(quantidade: Int) {
        val c = comanda.value ?: return
        viewModelScope.launch {
            // The count is kept between 1 and 40, so 0 becomes 1 and 50 becomes 40.
            repo.atualizarComanda(c.copy(pessoasNaMesa = quantidade.coerceIn(1, 40)))
        }
    }

    /**
     * Mexer na taxa exige gerente, a não ser que o estabelecimento permita ao garçom tirá-la.
     */
    fun exigeGerenteParaTaxa(): Boolean =
        !ehGerente() && !estabelecimento.value.garcomPodeTirarTaxa

    // ---- Modo de divisão ----
    fun mudarModoDivisao(modo: ModoDivisao) {
        _estadoConta.value = _estadoConta.value.copy(modo = modo)
    }

    fun mudarPessoasLivre(n: Int) {
        // The split count is kept between 1 and 30.
        _estadoConta.value = _estadoConta.value.copy(pessoasLivre = n.coerceIn(1, 30))
    }

    // ---- Pagamentos ----
    fun atualizarTotalPago() {
        comandaIdAtual.value
    }

    /**
     * Registra um pagamento, limitado ao que ainda falta na conta.
     * [chaveParte] vai para a observação como "parte:<chave>".
     */
    fun receber(
        valorCentavos: Long,
        forma: FormaPagamento,
        clienteId: Long?,
        observacao: String = "",
        chaveParte: String? = null
    ) {
        val comandaId = comandaIdAtual.value
        val sessao = _sessao.value
        // Without a logged-in employee the payment is dropped with no warning.
        val funcId = sessao.funcionario?.id ?: return
        val turnoId = sessao.turno?.id
        // Sem turno aberto o recebimento não é registrado.
        if (turnoId == null) {
            avisar("Nenhum turno aberto. Saia e entre de novo para o recebimento ser registrado.")
            return
        }
        // Zero means no open comanda. Zero or negative amounts are dropped silently, but only
        // after the shift check, so a missing shift still warns.
        if (comandaId == 0L || valorCentavos <= 0) return
        viewModelScope.launch {
            // O limite é o total da conta menos o que já foi pago.
            val totalConta = conta.value.total
            val jaPago = repo.totalPago(comandaId)
            val falta = totalConta - jaPago
            // A fully paid or overpaid bill records nothing.
            if (falta <= 0) {
                avisar("Esta conta já está paga. Nada a receber.")
                atualizarTotalPago()
                return@launch
            }
            if (valorCentavos > falta) {
                avisar("Falta só ${Dinheiro.reais(falta)} nesta conta. Registrei esse valor.")
            }
            val valor = minOf(valorCentavos, falta)
            // The part key comes first, then the trimmed note, joined by a space. chaveParte "A"
            // and observacao " gorjeta " give "parte:A gorjeta". A blank note is left out.
            val obs = listOfNotNull(chaveParte?.let { "parte:$it" }, observacao.trim().takeIf { it.isNotBlank() })
                .joinToString(" ")
            repo.registrarPagamento(
                Pagamento(
                    comandaId = comandaId, clienteId = clienteId, valorCentavos = valor,
                    forma = forma, funcionarioId = funcId, turnoId = turnoId,
                    criadoEm = System.currentTimeMillis(), observacao = obs
                )
            )
            atualizarTotalPago()
            avisar("Recebido ${Dinheiro.reais(valor)}.")
        }
    }

    /** Fecha a comanda (exige total quitado). Itens lançados sem ida ao preparo vão para o preparo. */
    fun fecharComanda(aoFechar: () -> Unit) {
        val comandaId = comandaIdAtual.value
        if (comandaId == 0L) return
        viewModelScope.launch {
            val total = conta.value.total
            val pago = repo.totalPago(comandaId)
            // Overpayment passes this check. Only a shortfall blocks closing.
            if (pago < total) {
                avisar("Ainda falta receber ${Dinheiro.reais(total - pago)}.")
                return@launch
            }
            // Fechar a conta consome um crédito do plano.
            if (!repo.consumirCredito()) {
                avisar("Créditos esgotados. Recarregue em Administração > Meu plano para continuar.")
                return@launch
            }
            // Pending items are read before the comanda is closed and printed after it.
            val naoEnviados = repo.itensNaoEnviados(comandaId)
            repo.fecharComanda(comandaId)
            if (naoEnviados.isEmpty()) {
                avisar("Mesa liberada.")
                // Both branches clear the current comanda before the callback runs.
                comandaIdAtual.value = 0L
                aoFechar()
                return@launch
            }
            imprimirNaCozinha(comandaId, naoEnviados)
            // This sums quantities, not lines, so two lines of 3 report 6.
            val qtd = naoEnviados.sumOf { it.quantidade }
            avisar("Conta fechada. $qtd item(ns) foram para o preparo.")
            comandaIdAtual.value = 0L
            aoFechar()
        }
    }

    // ---- Pix ----
    fun pixDaConta(valorCentavos: Long, identificador: String): String? {
        val est = estabelecimento.value
        return Pix.copiaECola(
            chave = est.chavePix,
            beneficiario = est.beneficiarioPix,
            cidade = est.cidadePix,
            valorCentavos = valorCentavos,
            identificador = identificador
        )
    }

    // ---- Impressão ----
    fun impressorasPareadas(): List<ImpressoraPareada> = ImpressoraBluetooth.listarPareadas(contexto)

    /**
     * Enfileira um trabalho de impressão e avisa a fila.
     */
    private suspend fun enviar(
        mac: String,
        bytes: ByteArray,
        titulo: String,
        comandaId: Long = 0L
    ): Boolean {
        // Nothing is enqueued without a printer address, and the caller gets false.
        if (mac.isBlank()) {
            avisar("Nenhuma impressora configurada. Vá em Administração > Impressoras.")
            return false
        }
        comTravaDeImpressao { repo.enfileirarImpressao(mac, titulo, bytes, comandaId) }
        fila.cutucar()
        avisar("$titulo entrou na fila de impressão.")
        return true
    }

    /**
     * This throws ClassCastException unless the Application is a SetMesaApp.
     */
    internal val fila get() = (getApplication<Application>() as SetMesaApp).filaDeImpressao

    fun tentarImprimirAgora() {
        viewModelScope.launch {
            repo.tentarImpressoesAgora()
            // This runs after tentarImpressoesAgora returns, so the queue is poked with the jobs
            // already reset.
            fila.cutucar()
            avisar("Tentando imprimir de novo.")
        }
    }

    fun cancelarImpressao(id: Long) {
        viewModelScope.launch { repo.marcarImpressaoCancelada(id); avisar("Cupom retirado da fila.") }
    }

    // ---- cozinha: fila de preparo ----

    fun itemPronto(itemId: Long) {
        viewModelScope.launch { repo.marcarItemPronto(itemId) }
    }

    fun pedidoTodoPronto(comandaId: Long) {
        viewModelScope.launch { repo.marcarPedidoPronto(comandaId); avisar("Pedido pronto.") }
    }

    fun enviarParaCozinha() {
        val id = comandaIdAtual.value
        // 0 is the "no open comanda" value, the same one the comanda flow maps to null, so there
        // is nothing to send.
        if (id == 0L) return
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val novos = repo.enviarParaPreparo(id)
            if (novos.isEmpty()) { avisar("Nada novo para enviar."); return@launch }
            // This counts units, not lines: two items with quantidade 2 and 3 give "5 item(ns)".
            val qtd = novos.sumOf { it.quantidade }
            avisar("$qtd item(ns) enviados para o preparo.")
            // Só imprime os itens que imprimem na cozinha (itens fora do cardápio também imprimem)
            if (est.impressoraCozinhaMac.isBlank()) return@launch
            val cardapio = itensCardapio.value
            // An item with no matching menu entry (an off-menu item) prints by default because of
            // the `?: true` fallback.
            val aImprimir = novos.filter { p -> cardapio.firstOrNull { it.id == p.itemCardapioId }?.imprimeNaCozinha ?: true }
            if (aImprimir.isEmpty()) return@launch
            // The document falls back to "Mesa" while the queue title falls back to "Pedido".
            val mesaNome = mesaDaComanda.value?.nome ?: "Mesa"
            val garcom = _sessao.value.funcionario?.nome ?: "-"
            val clientes = repo.clientesAgora(id)
            val dados = Documentos.comandaCozinha(
                est, mesaNome, id, garcom, aImprimir,
                nomeCliente = { cid -> clientes.firstOrNull { it.id == cid }?.nome })
            // Items are flagged as printed as soon as the job is queued, not when the printer
            // finishes.
            repo.marcarComoImpressos(aImprimir.map { it.id })
            comTravaDeImpressao { repo.enfileirarImpressao(est.impressoraCozinhaMac,
                "Cozinha · ${mesaDaComanda.value?.nome ?: "Pedido"}", dados, id) }
            fila.cutucar()
        }
    }

    private suspend fun imprimirNaCozinha(comandaId: Long, itens: List<ItemPedido>) {
        val est = repo.estabelecimentoAgora()
        // With no kitchen printer MAC set, nothing prints and no item is marked as printed.
        if (est.impressoraCozinhaMac.isBlank()) return
        val cardapio = itensCardapio.value
        // Só os itens que imprimem na cozinha (item fora do cardápio imprime)
        val paraImprimir = itens.filter { p ->
            cardapio.firstOrNull { it.id == p.itemCardapioId }?.imprimeNaCozinha ?: true
        }
        // If no item prints in the kitchen, no ticket is sent.
        if (paraImprimir.isEmpty()) return
        val clientes = repo.clientesAgora(comandaId)
        val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
        val func = _sessao.value.funcionario?.nome ?: "-"
        val dados = Documentos.comandaCozinha(est, nomeMesa, comandaId, func, paraImprimir) { id ->
            clientes.firstOrNull { it.id == id }?.nome
        }
        // Only the filtered items are marked; items kept off the kitchen ticket stay unmarked.
        repo.marcarComoImpressos(paraImprimir.map { it.id })   // estes itens saíram de fato
        comTravaDeImpressao { repo.enfileirarImpressao(est.impressoraCozinhaMac, "Cozinha · ${mesaDaComanda.value?.nome ?: "Pedido"}", dados, comandaId) }
        fila.cutucar()
    }

    fun imprimirContaDaMesa(comDivisao: Boolean) {
        // Read before launching; with no comanda, nothing is printed.
        val c = comanda.value ?: return
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
            val cc = conta.value
            val func = _sessao.value.funcionario?.nome ?: "-"
            val dados = Documentos.contaDaMesa(est, nomeMesa, c, itensDaComanda.value, cc, func, comDivisao)
            enviar(destinoCaixa(est), dados, "Conta da mesa")
        }
    }

    /** Via pra UMA pessoa da divisão. */
    fun imprimirViaDoCliente(parte: ParteDaConta) {
        viewModelScope.launch { imprimirVia(parte) }
    }
    internal suspend fun imprimirVia(parte: ParteDaConta) {
        val c = comanda.value ?: return
        val est = repo.estabelecimentoAgora()
        // The Pix amount is only this person's total, not the whole table's.
        val pix = Pix.copiaECola(est.chavePix, est.beneficiarioPix, est.cidadePix, parte.total, "MESA${c.mesaId}")
        val nomeMesa = mesaDaComanda.value?.nome ?: "Mesa"
        val dados = Documentos.viaDoCliente(est, nomeMesa, c.id, parte, c.taxaServicoPercent, pix)
        enviar(destinoCaixa(est), dados, "Via de ${parte.nome}")
    }

    /** "Todas as contas": a divisão inteira, uma via pra cada pessoa, sem fechar a mesa. */
    fun imprimirTodasAsVias() {
        // The division is read once, before launching, so later edits don't change this batch.
        val partes = conta.value.partes
        if (partes.isEmpty()) { avisar("Nenhuma pessoa na divisão."); return }
        // A single coroutine prints each via in turn, in the order of the division.
        viewModelScope.launch { imprimirTodasAsViasFluxo(partes) }
    }

    /** Envia uma página de teste ao papel pra conferir a impressora. */
    fun testarImpressora(mac: String, nome: String) {
        viewModelScope.launch {
            val est = repo.estabelecimentoAgora()
            enviar(mac, Documentos.teste(est, nome), "Teste em $nome")
        }
    }

    /**
     * Impressora do caixa; sem ela configurada, usa a da cozinha.
     */
    internal fun destinoCaixa(est: ai.seven.setmesa.dados.Estabelecimento): String =
        est.impressoraCaixaMac.takeIf { it.isNotBlank() } ?: est.impressoraCozinhaMac

    // Refresca a "janela do dia" e descarta contas vazias.
    fun atualizarJanelaDoDia() {
        janelaDoDia.value = Datas.inicioDoDia()
        // Limpa contas que ficaram sem item.
        viewModelScope.launch {
            val n = repo.limparComandasVazias()
            if (n > 0) avisar("$n conta(s) vazia(s) foram descartadas.")
        }
    }

    // Reimprime a segunda via de um pedido, pela fila de impressão,
    // na impressora do caixa (ou na da cozinha, se o caixa não tiver).
    fun reimprimirComanda(comandaId: Long) {
        viewModelScope.launch {
            val c = repo.comandaAgora(comandaId)
            if (c == null) { avisar("Pedido nao encontrado."); return@launch }
            val est = repo.estabelecimentoAgora()
            val caixa = destinoCaixa(est)
            // This is blank only when neither the cashier nor the kitchen printer is set.
            if (caixa.isBlank()) {
                avisar("Nenhuma impressora configurada. Configure em Administracao.")
                return@launch
            }
            val itens = repo.itensAtivosAgora(comandaId)
            val clientes = repo.clientesAgora(comandaId)
            // The bill is always recomputed per consumption and from active items only, whatever
            // split was used when the order was open.
            val conta = CalculadoraDeConta.calcular(
                itens, clientes, ai.seven.setmesa.dominio.ModoDivisao.POR_CONSUMO,
                c.taxaServicoPercent, c.cobrarTaxaServico,
                couvertDaMesa = c.couvertMesaCentavos, cobrarCouvert = c.cobrarCouvert,
                pessoasNaMesa = c.pessoasNaMesa
            )
            // Non-counter orders take the table name from the current day's list. If this order
            // isn't in that list, the label falls back to "Mesa". Counter orders use numeroPedido,
            // or the id when that is null.
            val rotulo = if (c.tipo != ai.seven.setmesa.dados.TipoAtendimento.BALCAO) {
                pedidosDoDia.value.firstOrNull { it.comandaId == comandaId }?.nomeMesa ?: "Mesa"
            } else {
                "Balcão nº ${c.numeroPedido ?: c.id}"
            }
            // "-" is used when no employee is logged in.
            val quem = _sessao.value.funcionario?.nome ?: "-"
            val dados = Documentos.contaDaMesa(
                est, rotulo, c, itens, conta, quem, mostrarDivisao = false
            )
            // This goes through the print queue rather than enviar, so the job stays tied to
            // comandaId.
            comTravaDeImpressao { repo.enfileirarImpressao(
                caixa,
                titulo = "Segunda via · pedido ${c.numeroPedido ?: c.id}",
                dados = dados, comandaId = comandaId
            ) }
            // Cutuca o drenador da fila.
            fila.cutucar()
            avisar("Segunda via na fila de impressão.")
        }
    }

    fun carregarResumoCaixa() {}

    fun fechamentoLido() { _ultimoFechamento.value = null }

    /**
     * Fecha o caixa mesmo com conta(s) aberta(s), anotando nas
     * observacoes quais contas ficaram abertas.
     */
    fun fecharCaixaForcado(
        dinheiroContado: Long?,
        observacao: String,
        aoFechar: () -> Unit
    ) {
        viewModelScope.launch {
            // Nao cancela nada: so registra nas observacoes o que ficou aberto.
            val pendentes = repo.comandasAbertasAgora()
            val nota = if (pendentes.isEmpty()) observacao else {
                // Pending entries are joined with "; ". One without a table name shows as "Balcão
                // nº" plus its order number, or "-".
                val refs = pendentes.joinToString("; ") {
                    "${it.nomeMesa ?: ("Balcão nº " + (it.numeroPedido ?: "-"))} ${ai.seven.setmesa.util.Dinheiro.reais(it.consumoCentavos)}"
                }
                // The observation is trimmed and blank parts are dropped, so an empty observation
                // yields just "FECHADO COM CONTA ABERTA: …" with no leading " | ". "troco ok"
                // gives "troco ok | FECHADO COM CONTA ABERTA: …".
                listOf(observacao.trim(), "FECHADO COM CONTA ABERTA: $refs")
                    .filter { it.isNotBlank() }.joinToString(" | ")
            }
            // Open orders are only noted, never cancelled. The flag lets the close proceed anyway.
            fecharCaixa(dinheiroContado, nota, ignorarContasAbertas = true, aoFechar = aoFechar)
        }
    }

    fun fecharCaixa(
        dinheiroContado: Long?,
        observacao: String,
        ignorarContasAbertas: Boolean = false,
        aoFechar: () -> Unit,
    ) {
        // The session is read once here, so the coroutine below works on this turn and employee
        // even if the session changes before it runs.
        val sessao = _sessao.value
        // With no turn or no employee the call returns without any message.
        val turno = sessao.turno ?: return
        val funcionario = sessao.funcionario ?: return
        if (turno.status == StatusTurno.FECHADO) {
            avisar("Este turno já está fechado.")
            return
        }
        viewModelScope.launch {
            FecharCaixaFluxo(this@AppViewModel).fecharCaixaFluxo(
                ignorarContasAbertas = ignorarContasAbertas,
                turno = turno,
                dinheiroContado = dinheiroContado,
                observacao = observacao,
                funcionario = funcionario,
                sessao = sessao,
                aoFechar = aoFechar,
            )
        }
    }

    /**
     * Faz um sync de licença manual e diagnostica o resultado em português claro. Cada lado
     * da conversa vira uma mensagem do avisar(), com a resposta do servidor.
     */
    fun buscarCreditos(aoConcluir: () -> Unit = {}) {
        viewModelScope.launch {
            // The flag is set before the sync and cleared after both branches, so the UI sees it
            // only while the request is pending.
            _buscandoCreditos.value = true
            val resultado = repo.sincronizarLicenca()
            resultado.onSuccess { quantidade ->
                avisar(
                    if (quantidade > 0) {
                        "Servidor respondeu: saldo de $quantidade venda(s)."
                    } else {
                        "Servidor respondeu: nenhuma venda liberada ainda. " +
                            "Se você já pagou, avise o suporte."
                    },
                )
                // aoConcluir runs only on success, including when the balance is zero; on failure
                // the screen only gets the message.
                aoConcluir()
            }
            resultado.onFailure { falha ->
                avisar(falha.message ?: "Não consegui buscar os créditos.")
            }
            _buscandoCreditos.value = false
        }
    }

    /**
     * Entrega as vendas de boas-vindas e avisa se o pacote já tinha sido entregue neste
     * aparelho.
     */
    fun entregarBonus(quantidade: Long = 100L) {
        viewModelScope.launch {
            // A false result means the welcome package was already delivered on this device, and
            // nothing is added again.
            val ok = repo.entregarBonusDeBoasVindas(quantidade)
            avisar(
                if (ok) {
                    "$quantidade vendas de boas-vindas liberadas."
                } else {
                    "O pacote de boas-vindas já foi entregue neste aparelho."
                },
            )
        }
    }

    // --- Cardápio ---

    // Exclui o item e mostra a mensagem que o repositório devolve.
    fun excluirItemDoCardapio(i: ItemCardapio) {
        viewModelScope.launch {
            avisar(repo.excluirItem(i))
        }
    }

    // Exclui o funcionário e mostra a mensagem que o repositório devolve.
    fun excluirFuncionario(f: Funcionario) {
        viewModelScope.launch {
            avisar(repo.excluirFuncionario(f))
        }
    }

    // --- Recuperação de senha do Dono ---

    fun codigoRecuperacaoLido() {
        // The code is cleared before the held entry runs, and that entry is then dropped so it
        // fires at most once.
        _codigoRecuperacao.value = null
        entradaSegurada?.invoke()
        entradaSegurada = null
    }

    fun gerarCodigoDeRecuperacao() {
        viewModelScope.launch {
            // The code stays published until codigoRecuperacaoLido clears it.
            _codigoRecuperacao.value = repo.gerarCodigoDeRecuperacao()
        }
    }

    fun recuperarSenhaDoDono(codigo: String, aoRecuperar: () -> Unit) {
        viewModelScope.launch {
            if (repo.recuperarComCodigo(codigo)) {
                avisar("Código aceito. Escolha o Dono na lista e crie a nova senha.")
                // aoRecuperar runs only when the repository accepts the code; a rejected code just
                // shows the warning.
                aoRecuperar()
            } else {
                avisar("Código de recuperação não confere.")
            }
        }
    }

    // --- Ações ---
    fun salvarCor(cor: Long) {
        viewModelScope.launch {
            // Only the colour changes; the rest of the record is kept through copy.
            val atual = repo.estabelecimentoAgora()
            repo.salvarEstabelecimento(atual.copy(corPersonalizada = cor))
            avisar("Cor do sistema alterada.")
        }
    }
    fun salvarEstabelecimento(e: Estabelecimento) {
        viewModelScope.launch {
            repo.salvarEstabelecimento(e)
            avisar("Dados salvos.")
        }
    }

    // --- Elo com a central (a chave da central, a casa no terminal) ---

    /** Garante que exista a chave da central deste celular. */
    fun prepararChaveDaCentral() {
        viewModelScope.launch { repo.garantirChaveCentral() }
    }

    /**
     * Emparelha este celular como terminal com a central lida pelo QR, guarda o
     * endereço e a chave, e já copia a casa inteira. O resultado volta por
     * aoTerminar, com a mensagem de sucesso ou o motivo da falha.
     */
    fun emparelharTerminal(codigoLido: String, apelido: String,
                           aoTerminar: (Boolean, String) -> Unit) {
        val convite = ClienteCentral.lerConvite(codigoLido)
        // Failures found here call aoTerminar at once on the caller's thread, before any coroutine
        // starts.
        if (convite == null) {
            aoTerminar(false, "Não entendi esse código. Leia o QR da central de novo.")
            return
        }
        // Checked before anything is saved, so a code without the key never switches this phone to
        // terminal mode.
        if (convite.chave.isBlank()) {
            aoTerminar(false,
                "Esse código tem o endereço mas não tem a chave da casa. Use o QR de " +
                    "\"Conectar terminal\" que aparece na central.")
            return
        }
        viewModelScope.launch {
            // Copying the current record keeps every other field as it was; only the pairing
            // fields change.
            val atual = repo.estabelecimentoAgora()
            repo.salvarEstabelecimento(
                atual.copy(
                    modoAparelho = "TERMINAL",
                    enderecoCentral = convite.endereco,
                    nomeAparelho = apelido.trim(),
                    chaveCentral = convite.chave
                )
            )
            // Reads the address and key back from the repository, so it must run only after the
            // save above has finished.
            baixarCasaAgora(aoTerminar)
        }
    }

    /**
     * Baixa a casa da central de novo, com a chave que já está guardada.
     */
    fun atualizarCasaDoTerminal(aoTerminar: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            baixarCasaAgora(aoTerminar)
        }
    }

    private suspend fun baixarCasaAgora(aoTerminar: (Boolean, String) -> Unit) {
        val est = repo.estabelecimentoAgora()
        when (val r = ClienteCentral.baixarCasa(est.enderecoCentral, est.chaveCentral)) {
            is ClienteCentral.ResultadoCasa.Falha -> aoTerminar(false, r.mensagem)
            is ClienteCentral.ResultadoCasa.Sucesso -> {
                // The copy is stored before success is reported, so aoTerminar(true, …) means the
                // data is already local.
                repo.espelharCasa(r.casa)
                aoTerminar(true,
                    "Casa ${r.casa.nome} copiada: ${r.quantosItens} itens do cardápio, " +
                        "${r.quantasMesas} mesas e ${r.quantosDaEquipe} da equipe.")
            }
        }
    }

    /* Ações de gestão */

    fun novoFuncionario(nome: String, cargo: Cargo) {
        viewModelScope.launch {
            val r = repo.criarFuncionario(nome, cargo)
            // Exactly one notice is shown: the success text, or the failure's message, or a
            // generic text when the message is null.
            if (r.isSuccess) avisar("$nome cadastrado. Ele cria a senha dele no primeiro acesso.")
            r.exceptionOrNull()?.let { avisar(it.message ?: "Não consegui cadastrar.") }
        }
    }

    fun alternarFuncionario(f: Funcionario) {
        // The saved state is the flipped flag of the passed snapshot, so each call alternates
        // active and inactive.
        viewModelScope.launch { repo.atualizarFuncionario(f.copy(ativo = !f.ativo)) }
    }

    fun liberarNovaSenha(f: Funcionario) {
        viewModelScope.launch { repo.zerarSenha(f); avisar("${f.nome} vai criar uma nova senha no próximo acesso.") }
    }

    fun novaCategoria(nome: String) {
        viewModelScope.launch {
            // The new category's position is the count of all categories, including inactive ones,
            // plus one; with 3 existing categories it gets 4.
            repo.criarCategoria(nome, categoriasTodas.value.size + 1)
            avisar("Categoria \"$nome\" criada.")
        }
    }

    fun alternarCategoria(c: Categoria) {
        viewModelScope.launch { repo.atualizarCategoria(c.copy(ativo = !c.ativo)) }
    }

    fun novoItem(categoriaId: Long, nome: String, precoCentavos: Long, vaiParaCozinha: Boolean, descricao: String) {
        viewModelScope.launch {
            repo.criarItem(
                ItemCardapio(
                    categoriaId = categoriaId,
                    nome = nome.trim(),
                    descricao = descricao.trim(),
                    precoCentavos = precoCentavos,
                    imprimeNaCozinha = vaiParaCozinha,
                )
            )
            avisar("$nome adicionado ao cardápio.")
        }
    }

    fun atualizarItemCardapio(i: ItemCardapio) {
        viewModelScope.launch { repo.atualizarItem(i) }
    }

    fun novaMesa(nome: String) {
        viewModelScope.launch {
            // Same rule for tables: with 5 tables the new one gets position 6.
            repo.criarMesa(nome, mesas.value.size + 1)
            avisar("$nome criada.")
        }
    }

    fun alternarMesa(m: Mesa) {
        viewModelScope.launch { repo.atualizarMesa(m.copy(ativo = !m.ativo)) }
    }
}
