package ai.seven.setmesa.ui

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.PedidoDoTurno
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.dados.impressoesPendentes
import ai.seven.setmesa.dados.quantasImpressoesPendentes
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.dominio.EstadoLicenca
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.dominio.Plano
import ai.seven.setmesa.util.Datas

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Every flow here is bound to viewModelScope, so all of them stop when the ViewModel is cleared.
 * Session, notice, bill choices and closing summary live only in memory and are lost with it.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The Application must be SetMesaApp; any other type makes this cast throw when the ViewModel
     * is created, before any flow below exists.
     */
    private val repo: Repositorio = (app as SetMesaApp).repositorio

    /** Quem está logado agora. Em memória apenas. */
    private val _sessao = MutableStateFlow(EstadoSessao())
    /**
     * Only read-only views are exposed. Writes go through the private MutableStateFlow, so only
     * this class changes the session.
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

    val estabelecimento = repo.estabelecimento()
        .map { it ?: Estabelecimento() }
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
        .flatMapLatest { id -> repo.comanda(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /** Os itens colocados nessa comanda. */
    val itensDaComanda = comandaIdAtual
        .flatMapLatest { id -> repo.itensDaComanda(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Quem divide a conta (para rachar). */
    val clientesDaComanda = comandaIdAtual
        .flatMapLatest { id -> repo.clientesDaComanda(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Pagamentos já recebidos desta comanda. */
    val pagamentosDaComanda = comandaIdAtual
        .flatMapLatest { id -> repo.pagamentosDaComanda(id) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** A mesa dessa comanda. */
    val mesaDaComanda = combine(comanda, repo.mesasAtivas()) { c, mesas ->
        if (c == null || c.mesaId == 0L) null else mesas.firstOrNull { it.id == c.mesaId }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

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
        ContaCalculada.de(itens, clientes, c, e)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        ContaCalculada(0L, 0L, 0L, 0L, 0, 0L, emptyList<ParteDaConta>())
    )

    // O que já foi pago desta comanda, somado.
    val totalPago = pagamentosDaComanda
        .map { pagos -> pagos.sumOf { it.centavos } }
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
    // `flatMapLatest` acompanha o turno: enquanto houver turno, ouve as
    // vendas dele; sem turno, a tela fica vazia.
    // ------------------------------------------------------------------
    private val turnoAtualId = _sessao.map { it.turnoId }.distinctUntilChanged()

    /**
     * A turnoId of 0 means there is no open shift, so an empty list is emitted and the repository
     * is not queried. distinctUntilChanged above keeps unrelated session changes from restarting
     * this query. When the id changes, flatMapLatest cancels the old shift's query.
     */
    val resumoCaixa = turnoAtualId
        .flatMapLatest { id ->
            if (id == 0L) flowOf(emptyList<TotalPorForma>()) else repo.resumoDoTurno(id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Os pedidos do turno aberto. Sem turno, a lista some sozinha. */
    val pedidosDoTurno = turnoAtualId
        .flatMapLatest { id ->
            if (id == 0L) flowOf(emptyList<PedidoDoTurno>()) else repo.pedidosDoTurno(id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Quantas comandas já tiveram baixa neste turno. */
    val comandasDoTurno = turnoAtualId
        .flatMapLatest { id ->
            if (id == 0L) flowOf(0) else repo.quantasComandasDoTurno(id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // ------------------------------------------------------------------
    // Relatório do dia: o que entrou hoje, em qualquer turno
    //
    // O gatilho é a data, não a sessão.
    // ------------------------------------------------------------------
    private val janelaDoDia = MutableStateFlow(Datas.inicioDoDia())

    /**
     * The day window only moves when janelaDoDia receives a new start value. flatMapLatest then
     * drops the query for the previous day.
     */
    val pedidosDoDia = janelaDoDia
        .flatMapLatest { inicio -> repo.pedidosDoDia(inicio) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val totaisDoDia = janelaDoDia
        .flatMapLatest { inicio -> repo.totaisDoDia(inicio) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /** Comandas abertas agora. */
    val comandasAbertas = repo.quantasComandasAbertas()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** O resumo do último fechamento de caixa. */
    private val _ultimoFechamento = MutableStateFlow<ResumoFechamento?>(null)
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
    val estadoLicenca = licenca.map { EstadoLicenca.de(it) }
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
    val janelaDoCiclo = combine(estabelecimento, relogioDoCiclo) { e: Estabelecimento, agora: Long ->
        val mes = if (e.mesContratoEm > 0) Prazo.mesesDesde(e.mesContratoEm, agora).coerceAtLeast(1) else 1
        // A contract start of zero or less means month 1. A computed month below 1 is also raised
        // to 1, so Plano.cicloDe never receives 0 here. mesDoContrato below applies neither rule.
        Plano.cicloDe(agora, mes)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), Plano.cicloDe(System.currentTimeMillis(), 1)
    )

    /** Quantas vendas ESTA instalação fez dentro do ciclo. */
    val vendasDoCiclo = janelaDoCiclo.flatMapLatest { repo.vendasDaInstalacao(it.first, it.second) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * This is a Long, starting at 0L, while vendasDoCiclo is an Int count. Both use the same cycle
     * window and restart together when that window changes.
     */
    val faturamentoDoCiclo = janelaDoCiclo.flatMapLatest { repo.faturamentoDaInstalacao(it.first, it.second) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0L)

    val pendentesDeSincronia = repo.pendentesDeSincronia()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /** O pacote de medição: o ciclo, a cota e quanto já foi usado. */
    val cicloDoPlano = combine(janelaDoCiclo, vendasDoCiclo, estabelecimento) { janela: Pair<Long, Long>, usadas: Int, e: Estabelecimento ->
        Plano.medir(janela, usadas, e)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        CicloDoPlano(0L, 0L, 0, 7L, 0)
    )

    /** O mês do contrato, recalculado a cada tique do relógio do ciclo. */
    val mesDoContrato = combine(estabelecimento, relogioDoCiclo) { e: Estabelecimento, agora: Long ->
        Prazo.mesesDesde(e.mesContratoEm, agora)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        0
    )

    /**
     * This value is null until a recovery code is set and is kept only in memory.
     */
    private val _codigoRecuperacao = MutableStateFlow<String?>(null)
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

}
