package ai.seven.setmesa.dominio

/**
 * Estado da licença: normal, acabando, cortesia ou bloqueado.
 */
enum class SituacaoLicenca { NORMAL, ACABANDO, CORTESIA, BLOQUEADO }
