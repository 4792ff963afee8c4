// Запрос на редактирование текста главного экрана
final class EditRequest
{
	// Текст ждёт редактирования
	boolean pending;

	// 1, пока текст редактируется в HistoryTextBox
	int state;
}
