/*
 * Enumerates the five payment forms a value can take.
 */
package ai.seven.setmesa.dados

enum class FormaPagamento { DINHEIRO, DEBITO, CREDITO, PIX, OUTRO }
