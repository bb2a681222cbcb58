/*
 * Builds the raw printer byte streams for the restaurant's paper documents: kitchen and counter
 * tickets, the table bill, a per-person slip, the shift cash report and a test page. Each public
 * function creates a fresh EscPos builder sized to the establishment's print width, calls iniciar
 * before any text, appends lines in order, cuts the paper and returns the accumulated bytes. The
 * object holds no state, so calls are independent. The private helpers add the shared header,
 * footer, payment labels and a printer-drawn QR code. Money values are Long centavos, always
 * formatted through Dinheiro.texto.
 */
package ai.seven.setmesa.impressao

import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.StatusItem
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro

object Documentos {

    /** Comanda para a cozinha: só o essencial, em letra grande. Sem preços. */
    fun comandaCozinha(
        est: Estabelecimento,
        mesa: String,
        comandaId: Long,
        garcom: String,
        itens: List<ItemPedido>,
        nomeCliente: (Long?) -> String?,
    ): ByteArray {
        // The builder methods return the builder itself, so calls chain. Each emphasis mode is
        // switched on just before its text and off right after, so later lines go back to normal
        // weight and size.
        val b = EscPos(est.larguraImpressao).iniciar()
        b.alinharCentro().negrito(true).tamanhoAlto(true)
        b.linha("*** COZINHA ***")
        b.tamanhoAlto(false).negrito(false)
        b.pular()
        b.alinharCentro().tamanhoGrande(true).negrito(true)
        b.linha(mesa.uppercase())
        b.tamanhoGrande(false).negrito(false)
        b.alinharEsquerda().separador()
        b.linha("Pedido nº $comandaId")
        // The time printed is the moment of printing, not when the order was placed.
        b.linha("Hora:   ${Datas.hora(System.currentTimeMillis())}")
        b.linha("Garçom: $garcom")
        b.separador()
        b.pular()
        // Every item passed in is printed, whatever its status. The bill and counter documents
        // below keep only ATIVO items.
        itens.forEach { item ->
            b.negrito(true).tamanhoAlto(true)
            b.paragrafo("${item.quantidade}x ${item.nomeItem}")
            b.tamanhoAlto(false).negrito(false)
            // nomeCliente gets the item's clienteId, which may be null. A null result prints no
            // owner line.
            val dono = nomeCliente(item.clienteId)
            if (dono != null) b.paragrafo("   ($dono)")
            // Blank notes are skipped. Non-blank notes are uppercased and printed in bold under
            // the item.
            if (item.observacao.isNotBlank()) {
                b.negrito(true).paragrafo("   >> ${item.observacao.uppercase()}").negrito(false)
            }
            b.pular()
        }
        b.separador('=')
        // Counts units, not lines: two items with quantities 2 and 1 print "3 item(ns)".
        b.alinharCentro().linha("${itens.sumOf { it.quantidade }} item(ns)")
        b.cortar()
        return b.bytes()
    }

    /** Conta da mesa. */
    fun contaDaMesa(
        est: Estabelecimento,
        mesa: String,
        comanda: Comanda,
        itens: List<ItemPedido>,
        conta: ContaCalculada,
        garcom: String,
        mostrarDivisao: Boolean,
    ): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        cabecalho(b, est)
        b.alinharEsquerda().separador()
        b.linha("${mesa.uppercase()}   Conta nº ${comanda.id}")
        b.linha("Abertura: ${Datas.completa(comanda.abertaEm)}")
        b.linha("Tempo:    ${Datas.duracao(comanda.abertaEm)}")
        b.linha("Garçom:   $garcom")
        b.separador()
        // Only ATIVO items are billed. Each line total is quantity times unit price in centavos,
        // e.g. 3 × 1290 = 3870. The per-unit line is added only when the quantity is above 1.
        itens.filter { it.status == StatusItem.ATIVO }.forEach { item ->
            val total = item.quantidade * item.precoUnitCentavos
            b.linhaDupla("${item.quantidade}x ${item.nomeItem}", Dinheiro.texto(total))
            if (item.quantidade > 1) {
                b.linha("     (${Dinheiro.texto(item.precoUnitCentavos)} cada)")
            }
        }
        b.separador()
        b.linhaDupla("Subtotal", Dinheiro.texto(conta.subtotal))
        // Service and couvert rows appear only when their computed amount is positive. The couvert
        // label combines the number of people charged with the comanda's per-table couvert price.
        if (conta.taxaServico > 0) b.linhaDupla("Serviço ${comanda.taxaServicoPercent}%", Dinheiro.texto(conta.taxaServico))
        if (conta.couvertTotal > 0) {
            b.linhaDupla("Couvert ${conta.pessoasCobradasCouvert}x ${Dinheiro.texto(comanda.couvertMesaCentavos)}", Dinheiro.texto(conta.couvertTotal))
        }
        b.negrito(true).tamanhoAlto(true)
        b.linhaDupla("TOTAL", Dinheiro.texto(conta.total))
        b.tamanhoAlto(false).negrito(false)

        // The split section prints only when the caller asks for it and the bill has more than one
        // part.
        if (mostrarDivisao && conta.partes.size > 1) {
            b.pular().separador('=').alinharCentro().negrito(true).linha("DIVISAO DA CONTA").negrito(false)
            b.alinharEsquerda().separador()
            conta.partes.forEach { p ->
                b.negrito(true).linhaDupla(p.nome, Dinheiro.texto(p.total)).negrito(false)
            }
            // This sentence is fixed text printed whenever the split section prints. The parts are
            // not summed here.
            b.separador().linha("Soma das partes confere com o total.")
        }
        rodape(b, est)
        b.cortar()
        return b.bytes()
    }

    /** Via de uma pessoa: só a parte dela na conta. */
    fun viaDoCliente(
        est: Estabelecimento,
        mesa: String,
        comandaId: Long,
        parte: ParteDaConta,
        taxaPercent: Int,
        pixCopiaECola: String?,
    ): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        cabecalho(b, est)
        b.alinharCentro().negrito(true).tamanhoAlto(true)
        b.linha(parte.nome.uppercase())
        b.tamanhoAlto(false).negrito(false)
        b.linha("$mesa · Conta nº $comandaId")
        b.alinharEsquerda().separador()

        // A person with no items of their own gets neither item lines nor the "Consumo próprio"
        // row. Their slip then shows only the shared rows below.
        if (parte.itens.isNotEmpty()) {
            parte.itens.forEach { item ->
                val total = item.precoUnitCentavos * item.quantidade
                b.linhaDupla("${item.quantidade}x ${item.nomeItem}", Dinheiro.texto(total))
            }
            b.linhaDupla("Consumo próprio", Dinheiro.texto(parte.subtotalProprio))
        }
        // Each share row prints only when its amount is positive. taxaPercent only labels the
        // service row; the amount comes from parte.
        if (parte.rateioDaMesa > 0) b.linhaDupla("Parte da mesa", Dinheiro.texto(parte.rateioDaMesa))
        if (parte.taxaServico > 0) b.linhaDupla("Serviço $taxaPercent%", Dinheiro.texto(parte.taxaServico))
        if (parte.couvert > 0) b.linhaDupla("Couvert artístico", Dinheiro.texto(parte.couvert))

        b.separador()
        b.negrito(true).tamanhoAlto(true)
        b.linhaDupla("A PAGAR", Dinheiro.texto(parte.total))
        b.tamanhoAlto(false).negrito(false)

        // A null or blank Pix payload skips the QR block entirely. Left alignment is restored
        // after the centered QR.
        if (!pixCopiaECola.isNullOrBlank()) {
            b.pular().alinharCentro().linha("Pague com Pix")
            qrCode(b, pixCopiaECola)
            b.alinharEsquerda()
        }
        rodape(b, est)
        b.cortar()
        return b.bytes()
    }

    /** Fechamento de caixa do turno, com a conferência da gaveta. */
    fun fechamentoDeCaixa(
        est: Estabelecimento,
        funcionario: Funcionario,
        turno: Turno,
        totais: List<TotalPorForma>,
        quantidadeComandas: Int,
        diferencaCentavos: Long?,
    ): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        cabecalho(b, est)
        b.alinharCentro().negrito(true).tamanhoAlto(true)
        b.linha("FECHAMENTO DE CAIXA")
        b.tamanhoAlto(false).negrito(false)
        b.alinharEsquerda().separador()
        b.linha("Funcionário: ${funcionario.nome}")
        // Turns the enum constant name into lowercase with a capital first letter, e.g. "ABC"
        // becomes "Abc".
        b.linha("Cargo:       ${funcionario.cargo.name.lowercase().replaceFirstChar { c -> c.uppercase() }}")
        b.linha("Turno nº     ${turno.id}")
        b.linha("Abertura: ${Datas.completa(turno.abertoEm)}")
        // While the shift is still open (fechadoEm null), the current time stands in for both the
        // closing stamp and the duration end. This lets the report print before closing.
        b.linha("Fecho:    ${Datas.completa(turno.fechadoEm ?: System.currentTimeMillis())}")
        b.linha("Duração:  ${Datas.duracao(turno.abertoEm, turno.fechadoEm ?: System.currentTimeMillis())}")

        b.separador().negrito(true).linha("RECEBIDO POR FORMA").negrito(false)
        // Forms are printed in this fixed order. Forms with a zero total are left out, and the
        // grand total sums only the rows printed. If totais holds two entries for one form, find
        // uses the first.
        val ordem = listOf(FormaPagamento.DINHEIRO, FormaPagamento.DEBITO, FormaPagamento.CREDITO, FormaPagamento.PIX, FormaPagamento.OUTRO)
        var grande = 0L
        ordem.forEach { forma ->
            val valor = totais.find { it.forma == forma }?.total ?: 0L
            if (valor != 0L) {
                b.linhaDupla(rotuloForma(forma), Dinheiro.texto(valor))
                grande += valor
            }
        }
        b.separador()
        b.negrito(true).tamanhoAlto(true)
        b.linhaDupla("TOTAL", Dinheiro.texto(grande))
        b.tamanhoAlto(false).negrito(false)
        b.linha("Contas atendidas: $quantidadeComandas")

        b.pular().separador().negrito(true).linha("CONFERÊNCIA DA GAVETA").negrito(false)
        // Expected cash is the change fund plus cash received, e.g. 10000 + 45050 = 55050.
        val dinheiroSistema = totais.find { it.forma == FormaPagamento.DINHEIRO }?.total ?: 0L
        b.linhaDupla("Fundo de troco", Dinheiro.texto(turno.fundoTrocoCentavos))
        b.linhaDupla("Dinheiro recebido", Dinheiro.texto(dinheiroSistema))
        b.linhaDupla("Esperado na gaveta", Dinheiro.texto(turno.fundoTrocoCentavos + dinheiroSistema))
        // The counted-cash row appears only when a count was recorded on the turno.
        turno.dinheiroContadoCentavos?.let { b.linhaDupla("Contado de verdade", Dinheiro.texto(it)) }
        // The difference comes from the caller and is not derived here. Its sign picks the label
        // and its absolute value is printed: -350 prints "FALTA" with 350, and 0 prints
        // "DIFERENÇA" with zero.
        diferencaCentavos?.let { d ->
            b.negrito(true)
            val rotulo = when {
                d > 0 -> "SOBRA"
                d < 0 -> "FALTA"
                else -> "DIFERENÇA"
            }
            b.linhaDupla(rotulo, Dinheiro.texto(kotlin.math.abs(d)))
            b.negrito(false)
        }
        if (turno.observacao.isNotBlank()) b.separador().paragrafo("Obs.: ${turno.observacao}")

        // The two blank lines leave room above the signature rule.
        b.pular(2).alinharCentro()
        b.linha("_______________________")
        b.linha(funcionario.nome)
        b.linha("Assinatura")
        b.cortar()
        return b.bytes()
    }

    /** Comanda de preparo do pedido do balcão. */
    fun comandaPreparoBalcao(
        est: Estabelecimento,
        comanda: Comanda,
        itens: List<ItemPedido>,
        atendente: String,
    ): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        b.alinharCentro().negrito(true).linha("*** PREPARO ***").negrito(false).pular()
        // The ticket number line prints only when the comanda has a numeroPedido.
        comanda.numeroPedido?.let { n ->
            b.alinharCentro().negrito(true).tamanhoGrande(true).linha("SENHA $n").tamanhoGrande(false).negrito(false)
        }
        if (comanda.nomeCliente.isNotBlank()) {
            b.alinharCentro().negrito(true).tamanhoAlto(true).linha(comanda.nomeCliente.uppercase())
                .tamanhoAlto(false).negrito(false)
        }
        b.alinharEsquerda().separador()
        b.linha("Hora:      ${Datas.hora(System.currentTimeMillis())}")
        b.linha("Atendente: $atendente")
        b.separador().pular()
        // Only ATIVO items are sent for preparation, unlike the kitchen ticket above.
        itens.filter { it.status == StatusItem.ATIVO }.forEach { item ->
            b.negrito(true).tamanhoAlto(true)
            b.paragrafo("${item.quantidade}x ${item.nomeItem}")
            b.tamanhoAlto(false).negrito(false)
            if (item.observacao.isNotBlank()) {
                b.negrito(true).paragrafo("   >> ${item.observacao.uppercase()}").negrito(false)
            }
            b.pular()
        }
        // This ticket has no footer; it ends with a double separator and the cut.
        b.separador('=').cortar()
        return b.bytes()
    }

    /** Comprovante do pedido pago no balcão — a "senha". */
    fun comprovanteBalcao(
        est: Estabelecimento,
        comanda: Comanda,
        itens: List<ItemPedido>,
        conta: ContaCalculada,
        formaPagamento: String,
        atendente: String,
    ): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        cabecalho(b, est)
        b.pular()
        // Without a numeroPedido the whole "SUA SENHA" block is skipped and the receipt starts at
        // the order details.
        comanda.numeroPedido?.let { n ->
            b.alinharCentro().linha("SUA SENHA")
                .negrito(true).tamanhoGrande(true).linha("$n").tamanhoGrande(false).negrito(false)
                .linha("Aguarde ser chamado").pular()
        }
        b.alinharEsquerda().separador()
        b.linha("Pedido nº ${comanda.id}")
        // Uses the time the comanda was opened, not the printing time.
        b.linha("Hora:      ${Datas.hora(comanda.abertaEm)}")
        b.linha("Atendente: $atendente")
        b.separador()
        itens.filter { it.status == StatusItem.ATIVO }.forEach { item ->
            b.linhaDupla("${item.quantidade}x ${item.nomeItem}", Dinheiro.texto(item.quantidade * item.precoUnitCentavos))
        }
        b.separador()
        // Subtotal and service rows print only when service was charged. Otherwise TOTAL follows
        // the items directly.
        if (conta.taxaServico > 0) {
            b.linhaDupla("Subtotal", Dinheiro.texto(conta.subtotal))
            b.linhaDupla("Serviço", Dinheiro.texto(conta.taxaServico))
        }
        if (conta.couvertTotal > 0) b.linhaDupla("Couvert", Dinheiro.texto(conta.couvertTotal))
        b.negrito(true).tamanhoAlto(true)
        b.linhaDupla("TOTAL", Dinheiro.texto(conta.total))
        b.tamanhoAlto(false).negrito(false)
        // The payment form is printed exactly as the caller passes it, not through rotuloForma.
        b.linhaDupla("Pago em", formaPagamento)
        b.pular().alinharCentro().linha("Guarde este comprovante")
        b.linha("ate retirar o pedido")
        rodape(b, est)
        b.cortar()
        return b.bytes()
    }

    /** Página de teste: o estabelecimento confirma que o papel saiu. */
    fun teste(est: Estabelecimento, nomeImpressora: String): ByteArray {
        val b = EscPos(est.larguraImpressao).iniciar()
        b.alinharCentro().negrito(true).tamanhoAlto(true).linha("TESTE OK")
        b.tamanhoAlto(false).negrito(false).linha(est.nome)
        b.alinharEsquerda().separador()
        b.linha("Impressora: $nomeImpressora")
        b.linha("Largura:    ${est.larguraImpressao} colunas")
        b.linha("Data: ${Datas.completa(System.currentTimeMillis())}")
        b.separador()
        // The sample amounts are literal strings, not formatted through Dinheiro. The accented row
        // lets the operator see whether accented characters come out correctly on paper.
        b.linhaDupla("Exemplo de item", "12,90")
        b.linhaDupla("Acentuação: pão, açaí", "1,00")
        b.separador().paragrafo("Se você está lendo isto no papel, a impressora está pronta para uso.")
        b.cortar()
        return b.bytes()
    }

    private fun cabecalho(b: EscPos, est: Estabelecimento) {
        // This leaves alignment centered. Each caller sets alignment again before its own body.
        // Document, address and phone lines print only when non-blank.
        b.alinharCentro().negrito(true).tamanhoAlto(true).linha(est.nome.uppercase())
        b.tamanhoAlto(false).negrito(false)
        if (est.documento.isNotBlank()) b.linha("CNPJ ${est.documento}")
        if (est.endereco.isNotBlank()) b.paragrafo(est.endereco)
        if (est.telefone.isNotBlank()) b.linha("Tel ${est.telefone}")
    }

    private fun rodape(b: EscPos, est: Estabelecimento) {
        // The footer ends with left alignment restored; every caller then only cuts.
        b.pular().alinharCentro()
        b.linha("Documento sem valor fiscal")
        b.linha("Obrigado pela preferência!")
        b.alinharEsquerda()
    }

    /**
     * This is a when expression with no else branch, so it must cover every FormaPagamento value.
     * A new value will not compile until it gets a label here.
     */
    private fun rotuloForma(f: FormaPagamento) = when (f) {
        FormaPagamento.DINHEIRO -> "Dinheiro"
        FormaPagamento.DEBITO -> "Cartão débito"
        FormaPagamento.CREDITO -> "Cartão crédito"
        FormaPagamento.PIX -> "Pix"
        FormaPagamento.OUTRO -> "Outros"
    }

    /**
     * QR Code nativo da impressora térmica (comandos GS ( k).
     */
    private fun qrCode(b: EscPos, conteudo: String) {
        // Kotlin's toByteArray encodes as UTF-8 by default.
        val dados = conteudo.toByteArray()
        // The length field counts the payload plus the three bytes that follow pH in the store
        // command, split into low and high bytes. For example, a 300-byte payload gives 303, so pL
        // is 47 and pH is 1.
        val pL = ((dados.size + 3) % 256).toByte()
        val pH = ((dados.size + 3) / 256).toByte()
        val cmd = mutableListOf<Byte>()
        // modelo 2
        cmd += listOf(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00).map { it.toByte() }
        // tamanho do módulo
        cmd += listOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06).map { it.toByte() }
        // correção de erro (M)
        cmd += listOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31).map { it.toByte() }
        // dados
        cmd += listOf(0x1D, 0x28, 0x6B, pL, pH, 0x31, 0x50, 0x30).map { it.toByte() }
        // The payload bytes go right after the store-command header and before the print command.
        // The printer can only print the symbol after the data is stored.
        cmd += dados.toList()
        // imprimir
        cmd += listOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30).map { it.toByte() }
        // The whole sequence goes to the builder in one raw write, so the setup, store and print
        // commands stay together and in order.
        b.bruto(cmd.toByteArray())
    }
}
