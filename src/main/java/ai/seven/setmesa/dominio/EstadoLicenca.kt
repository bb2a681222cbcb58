package ai.seven.setmesa.dominio

import ai.seven.setmesa.dados.Licenca

/**
 * O estado da licença, do ponto de vista da tela.
 *
 * Para o usuário é a resposta à pergunta "posso fechar esta mesa agora?".
 */
data class EstadoLicenca(
    val situacao: SituacaoLicenca,
    val creditos: Long,
    val instalacaoId: String,
    /** Vendas de cortesia que ainda restam na cortesia atual. */
    val cortesiaRestante: Int,
    /** Quantas cortesias ainda podem ser concedidas nesta assinatura. */
    val cortesiasRestantes: Int,
    /** Total de vendas já consumidas. */
    val vendasConsumidas: Long,
    /** Se o bônus da 1ª recarga já foi entregue. */
    val bonusEntregue: Boolean,
    /** Se a instalação já passou pela 1ª recarga. */
    val temDireitoACortesia: Boolean,
    /** Se a cortesia DESTE mês já foi usada. */
    val cortesiaJaUsadaNesteMes: Boolean
) {
    /**
     * True in every situation but BLOQUEADO, so a sale can still be closed while on a courtesy or
     * while running low.
     */
    val podeVender: Boolean get() = situacao != SituacaoLicenca.BLOQUEADO

    /** Quantas vendas ainda dá pra fechar, se a leitura for mostrar um número. */
    val vendasRestantes: Long
        get() = when (situacao) {
            SituacaoLicenca.BLOQUEADO -> 0L
            // During a courtesy, credits are zero or below, so the count comes from the courtesy
            // instead.
            SituacaoLicenca.CORTESIA -> cortesiaRestante.toLong()
            else -> creditos
        }

    val titulo: String
        get() = when (situacao) {
            SituacaoLicenca.BLOQUEADO -> "Sem créditos"
            SituacaoLicenca.CORTESIA -> "Saldo zerado · $cortesiaRestante vendas de cortesia"
            SituacaoLicenca.NORMAL -> "$creditos vendas disponíveis"
            SituacaoLicenca.ACABANDO -> "Restam $creditos vendas"
        }

    /** A explicação em linguagem do bar, nunca "licença inválida". */
    val explicacao: String
        get() = when (situacao) {
            // Once the first recharge is done and this month's courtesy is unused, landing here
            // means no courtesies are left, which the last message relies on.
            SituacaoLicenca.BLOQUEADO ->
                if (!temDireitoACortesia)
                    "Seus créditos acabaram. Faça uma recarga para continuar vendendo. Nada foi perdido: histórico, cardápio e contas abertas continuam aí."
                else if (cortesiaJaUsadaNesteMes)
                    "A cortesia deste mês já foi usada. Recarregue para voltar a fechar vendas — no mês que vem você tem direito a outra. Nada do que está no sistema foi perdido."
                else
                    "As três cortesias do plano de 12 meses foram usadas. Recarregue para voltar a fechar vendas. Nada do que já está no sistema foi perdido: o histórico, o cardápio e as contas abertas continuam aí."
            SituacaoLicenca.CORTESIA ->
                "Seu crédito acabou e o sistema liberou uma cortesia para você não parar. Essas vendas serão descontadas na próxima recarga. " +
                if (cortesiasRestantes > 0) "Ainda restam $cortesiasRestantes cortesias nesta assinatura."
                else "Esta é a última cortesia desta assinatura."
            SituacaoLicenca.NORMAL ->
                "Cada mesa ou pedido de balcão fechado consome uma venda."
            SituacaoLicenca.ACABANDO ->
                "Vale recarregar antes de acabar, para não depender da cortesia."
        }

    companion object {
        /** A partir de quantas vendas o aviso começa a aparecer. */
        const val AVISAR_ABAIXO_DE = 100L

        /**
         * Monta o estado a partir da licença gravada; sem licença, devolve um
         * estado normal zerado.
         */
        fun de(l: Licenca?): EstadoLicenca {
            // With no stored licence, the state is NORMAL with zero credits, so selling stays
            // allowed.
            if (l == null) {
                return EstadoLicenca(
                    situacao = SituacaoLicenca.NORMAL,
                    creditos = 0,
                    instalacaoId = "",
                    cortesiaRestante = 0,
                    cortesiasRestantes = 3,
                    vendasConsumidas = 0,
                    bonusEntregue = false,
                    temDireitoACortesia = false,
                    cortesiaJaUsadaNesteMes = false,
                )
            }
            // Mês corrente no formato MM/AAAA, comparado com o mês da última cortesia.
            val agora = java.util.Calendar.getInstance()
            // Calendar.MONTH counts from 0, so the third month becomes "03".
            val mesAtual = agora.get(java.util.Calendar.MONTH)
            val anoAtual = agora.get(java.util.Calendar.YEAR)
            val mesAgora = "%02d/%04d".format(mesAtual + 1, anoAtual)
            // Plain string equality, so the stored month must use this exact MM/YYYY format.
            val jaUsouNesteMes = l.mesDaUltimaCortesia == mesAgora
            // A courtesy is in use only if one was granted and its sales are not used up.
            val emCortesia = l.creditos <= 0 && l.cortesiasConcedidas > 0 &&
                l.cortesiaUsada < l.cortesiaTamanho
            // Vendas de cortesia restantes NESTA cortesia concedida.
            val cortesiaRestante = (l.cortesiaTamanho - l.cortesiaUsada).coerceAtLeast(0)
            // Cortesias que ainda podem ser concedidas: o máximo menos as já concedidas.
            val cortesiasRestantes = (l.cortesiasMaximas - l.cortesiasConcedidas).coerceAtLeast(0)
            // Nova cortesia só depois da 1ª recarga, se ainda houver alguma e se a
            // deste mês ainda não foi usada.
            val podeCortesia = l.primeiraRecargaFeita && cortesiasRestantes > 0 && !jaUsouNesteMes
            // Order matters: positive credits always win over a courtesy. 100 credits gives
            // ACABANDO, and 101 gives NORMAL.
            val situacao = when {
                l.creditos > 0 && l.creditos <= AVISAR_ABAIXO_DE -> SituacaoLicenca.ACABANDO
                l.creditos > 0 -> SituacaoLicenca.NORMAL
                emCortesia -> SituacaoLicenca.CORTESIA
                // Reached before any courtesy is granted, so the count below shows a full
                // courtesy.
                podeCortesia -> SituacaoLicenca.CORTESIA
                else -> SituacaoLicenca.BLOQUEADO
            }
            return EstadoLicenca(
                situacao = situacao,
                creditos = l.creditos,
                instalacaoId = l.instalacaoId,
                cortesiaRestante = if (emCortesia) cortesiaRestante else l.cortesiaTamanho,
                cortesiasRestantes = cortesiasRestantes,
                vendasConsumidas = l.vendasConsumidas,
                bonusEntregue = l.bonusEntregue,
                temDireitoACortesia = l.primeiraRecargaFeita,
                cortesiaJaUsadaNesteMes = jaUsouNesteMes,
            )
        }
    }
}
